/*
 * Holds a preference key together with its typed default value. The static factories pick the
 * concrete subclass for each value type, and those subclasses and their constructors are
 * package-private, so code outside this package obtains instances only through the factories.
 */
package app.prefs;

public abstract class Preference<T> {
    private static final Object lock = new Object();
    protected final String key;
    protected final T defaultValue;
    private T cachedValue = null;

    protected Preference(String key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }
    public static Preference<Float> ofFloat(String key, Float defaultValue) {
        return new FloatPreference(key, defaultValue);
    }

    public static Preference<Integer> ofInteger(String key, Integer defaultValue) {
        return new IntegerPreference(key, defaultValue);
    }

    public static Preference<Long> ofLong(String key, Long defaultValue) {
        return new LongPreference(key, defaultValue);
    }

    public static Preference<String> ofString(String key, String defaultValue) {
        return new StringPreference(key, defaultValue);
    }

    /**
     * The primitive parameter is boxed on the call, so a boolean preference's default is never
     * null.
     */
    public static Preference<Boolean> ofBoolean(String key, boolean defaultValue) {
        return new BooleanPreference(key, defaultValue);
    }
}
