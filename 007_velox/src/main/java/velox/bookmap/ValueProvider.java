package velox.bookmap;

/**
 * Provides values by name.
 */
public interface ValueProvider
{
    /**
     * Returns the key.
     *
     * @return The key.
     */
    String getKey();

    /**
     * Returns the value for the given name.
     *
     * @param name The name of the requested value.
     * @return The value.
     */
    Object getValue(String name);
}
