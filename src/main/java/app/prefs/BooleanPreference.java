/*
 * Boolean-typed Preference that only hands its key and default to the base class.
 */
package app.prefs;

final class BooleanPreference extends Preference<Boolean> {
    BooleanPreference(String key, Boolean defaultValue) {
        super(key, defaultValue);
    }
}
