/*
 * Looks up a key through BaseConfig.lookup with Long.MAX_VALUE and false.
 */
package velox.bookmap;

public final class ConfigLookup extends BaseConfig
{
	protected static String lookupConfig(String key)
	{
		return BaseConfig.lookup(key, Long.MAX_VALUE, false);
	}
}
