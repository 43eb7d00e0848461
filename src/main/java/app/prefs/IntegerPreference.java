/*
 * Integer-typed Preference that only hands its key and default to the base class.
 */
package app.prefs;

final class IntegerPreference extends Preference<Integer> {
    IntegerPreference(String key, Integer defaultValue) {
        super(key, defaultValue);
    }
}
