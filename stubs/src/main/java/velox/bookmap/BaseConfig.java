// Stand-in for the obfuscated hidden-string store (velox.bookmap.BaseConfig). Its contents are
// hidden and not in this tree: every lookup finds nothing and returns an empty string.
package velox.bookmap;

public class BaseConfig {
	protected static String lookup(String key, long validUntil, boolean flag) {
		return "";
	}
}
