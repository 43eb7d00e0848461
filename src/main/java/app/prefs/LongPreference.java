/*
 * Long-typed Preference that only hands its key and default to the base class.
 */
package app.prefs;

final class LongPreference extends Preference<Long> {
    LongPreference(String key, Long defaultValue) {
        super(key, defaultValue);
    }
}
