/*
 * String-typed Preference that only hands its key and default to the base class.
 */
package app.prefs;

final class StringPreference extends Preference<String> {
    StringPreference(String key, String defaultValue) {
        super(key, defaultValue);
    }
}
