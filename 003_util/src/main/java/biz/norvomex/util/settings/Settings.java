package biz.norvomex.util.settings;

import biz.norvomex.util.Utils;

import java.io.IOException;

/**
 * This class is an entry point for all classes that are able to retrieve
 * an application settings.
 */
public abstract class Settings {
    /** Specify default value of 'flush' parameter of 'set' method.
     * It means every changes made via 'set' method would be flushed by default. */
    private static final boolean DEFAULT_FLUSH_VALUE = true;

// -- access interface
    /**
     * Retrieves a boolean type property with given key.
     *
     * @param key  the key of the setting option.
     *
     * @return the boolean value of the option.
     */
    public boolean getBoolean(final String key) {
        // Throws IllegalArgumentException when the key is undefined; any text other than "true",
        // in any case, reads as false.
        String value = getString(key);
        value = Utils.trimWhiteSpace(value);

        return "true".equalsIgnoreCase(value);
    }

     /**
     * Retrieves a boolean type property with given key.
     *
     * @param key  the key of the setting option.
     * @param defaultValue - is a default value of the opt to return.
     *
     * @return the boolean value of the option.
     */
    public boolean getBoolean(final String key, final boolean defaultValue) {
        // Only a missing key falls back to defaultValue; a stored value such as "yes" still yields
        // false.
        String strValue = get(key);
        if (strValue == null) {
            return defaultValue;
        }

        strValue = Utils.trimWhiteSpace(strValue);

        return "true".equalsIgnoreCase(strValue);
    }

    /**
     * Set the settings option with the given name and the boolean value.
     *
     * @param key   the key of type boolean.
     * @param value the value to set.
     *
     * @throws java.io.IOException in the case if the errors during the save are occurred.
     */
    public void setBoolean(final String key, final boolean value) throws IOException {
        setBoolean(key, value, DEFAULT_FLUSH_VALUE);
    }

    /**
     * Set the settings option with the given name and the boolean value.
     *
     * @param key   the key of type boolean.
     * @param value the value to set.
     * @param flush whether to flush the values into a file system after the setting of the new key-value pair.
     *
     * @throws java.io.IOException in the case if the errors during the save are occurred.
     */
    public void setBoolean(final String key, final boolean value, final boolean flush) throws IOException {
        setString(key, Boolean.toString(value), flush);
    }

    /**
     * Retrieves a string option with the given name.
     *
     * @param key  the key of the strin to return.
     *
     * @return the retrieved string.
     */
    public String getString(final String key) {
        // isDefined also throws for a key that checkKey rejects.
        if (!isDefined(key)) {
            throw new IllegalArgumentException("Cannot find the value for the key = '" +  key + "'");
        }

        String value = get(key);

        return Utils.trimWhiteSpace(value);
    }

    /**
     * Retrieves a string option with the given name.
     *
     * @param key  the key of the setting option.
     * @param defaultValue - the default value to return.
     *
     * @return the string value of the setting option.
     */
    public String getString(final String key, final String defaultValue) {
        // A null default is rejected even when the key exists, so null cannot be used to test for
        // absence.
        if (defaultValue == null) {
            throw new NullPointerException("The defaultValue can't be null");
        }

        String value = get(key);

        // Only null triggers the default; a stored empty value is returned as it is.
        if (value == null) {
            value = defaultValue;
        }

        return Utils.trimWhiteSpace(value);
    }

    /**
     * Set the settings option with the given name and the string value.
     *
     * @param key   the name of the setting option.
     * @param value the string value to set.
     *
     * @throws java.io.IOException in the case if the errors during the save are occurred.
     */
    public void setString(final String key, final String value) throws IOException {
        setString(key, value, DEFAULT_FLUSH_VALUE);
    }

    /**
     * Set the settings option with the given name and the string value.
     *
     * @param key     the name of the setting option.
     * @param value   the string value to set.
     * @param flush   whether to flush the values into a file system after the setting of the new key-value pair.
     *
     * @throws java.io.IOException in the case if the errors during the save are occurred.
     */
    public void setString(final String key, final String value, boolean flush) throws IOException {
        // The value is checked first, so a null value is reported before an invalid key.
        if (value == null) {
            throw new NullPointerException("The value can't be null");
        }

        checkKey(key);

        set(key, value, flush);
    }

    /**
     * Retrieves a integer option with the given name.
     *
     * @param key  - name of the setting option.
     * @param defaultValue - the default value to to return.
     *
     * @return the integer value.
     */
    public int getInteger(final String key, final int defaultValue) {
        // get is called without checkKey, so a null key reaches the subclass, which throws
        // NullPointerException in FileBasedSettings and PropertyBasedSettings.
        String strValue = get(key);
        if (strValue == null) {
            return defaultValue;
        }

        strValue = Utils.trimWhiteSpace(strValue);

        // Throws NumberFormatException for non-numeric text and for values outside the int range,
        // e.g. "3000000000", instead of returning the default.
        return Integer.parseInt(strValue);
    }

    /**
     * Retrieves a integer option with the given name.
     *
     * @param key  - name of the setting option.
     *
     * @return the integer value.
     */
    public int getInteger(final String key) {
        // A missing key throws IllegalArgumentException; bad text throws NumberFormatException.
        String value = getString(key);
        value = Utils.trimWhiteSpace(value);

        return Integer.parseInt(value);
    }

    /**
     * Set the config option with the given name and the integer value.
     *
     * @param key   the name of the setting option.
     * @param value the integer value to set.
     *
     * @throws java.io.IOException in the case if the errors during the save are occurred.
     */
    public void setInteger(final String key, final int value) throws IOException {
        setInteger(key, value, DEFAULT_FLUSH_VALUE);
    }

    /**
     * Set the config option with the given name and the integer value.
     *
     * @param key     the name of the setting option.
     * @param value   the integer value to set.
     * @param flush   whether to flush the values into a file system after the setting of the new key-value pair.
     *
     * @throws java.io.IOException in the case if the errors during the save are occurred.
     */
    public void setInteger(final String key, final int value, boolean flush) throws IOException {
        setString(key, Integer.toString(value), flush);
    }

    /**
     * Retrieves a long option with the given name.
     *
     * @param key  the key of the setting option.
     * @param defaultValue
     *             the default value of the setting option.
     * @return the long value of the retrieved option.
     */
    public long getLong(final String key, final long defaultValue) {
        String strValue = get(key);
        if (strValue == null) {
            return defaultValue;
        }

        strValue = Utils.trimWhiteSpace(strValue);

        // As with getInteger, non-numeric or out-of-range text throws NumberFormatException
        // instead of returning the default.
        return Long.parseLong(strValue);
    }

    /**
     * Retrieves a long option with the given name.
     *
     * @param key  the key of the setting option.
     *
     * @return the long value of the retrieved option.
     */
    public long getLong(final String key) {
        String value = getString(key);
        value = Utils.trimWhiteSpace(value);

        return Long.parseLong(value);
    }

    /**
     * Set the config option with the given name and the long value.
     *
     * @param key   the name of the setting option.
     * @param value the long value to set.
     *
     * @throws java.io.IOException in the case if the errors during the save are occurred.
     */
    public void setLong(final String key, final long value) throws IOException {
        setLong(key, value, DEFAULT_FLUSH_VALUE);
    }

    /**
     * Set the config option with the given name and the long value.
     *
     * @param key     the name of the setting option.
     * @param value   the long value to set.
     * @param flush   whether to flush the values into a file system after the setting of the new key-value pair.
     *
     * @throws java.io.IOException in the case if the errors during the save are occurred.
     */
    public void setLong(final String key, final long value, boolean flush) throws IOException {
        setString(key, Long.toString(value), flush);
    }

// -- implementation interface.

    /**
     * Check whether this value is set.
     *
     * @param key - the key of the setting value.
     */
    public boolean isDefined(String key) {
        // An invalid key throws here rather than reporting false.
        checkKey(key);

        String value = get(key);

        // A key stored with a value Utils.isStringEmpty treats as empty counts as undefined, so
        // getString(key) rejects it.
        return !Utils.isStringEmpty(value);
    }

    /**
     * Check whether the key is valid and throw exception if it is not.
     *
     * @param key - the string with a key.
     */
    protected void checkKey(String key) {
        // Runs before every write through setString and inside isDefined; subclasses may override
        // it to tighten the key rules.
        if (Utils.isStringEmpty(key)) {
            throw new IllegalArgumentException("Key is null or empty: '" + key + "'");
        }
    }

    /**
     * Get the string value of the given key.
     *
     * @param key  the key of value
     * @return the retrieved value.
     */
    protected abstract String get(final String key);

    /**
     * Set the value in the settings for the given key.
     *
     * @param key    the key retrieve data
     * @param value  -  is value of the setting option.
     * @param flush  - if true then the data immediately will be synchronised with the file.
     *
     * @throws java.io.IOException -- is thrown in the case if settings were failed to flush data.
     */
    protected abstract void set(final String key, final String value, boolean flush) throws IOException;
}
