/*
 * Float-typed Preference that only hands its key and default to the base class.
 */
package app.prefs;

final class FloatPreference extends Preference<Float> {
    FloatPreference(String key, Float defaultValue) {
        super(key, defaultValue);
    }
}
