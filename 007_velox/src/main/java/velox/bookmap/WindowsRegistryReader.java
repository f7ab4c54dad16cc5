package velox.bookmap;

import java.lang.reflect.InvocationTargetException;

/**
 * Reads string values from the Windows registry. There is no registry on this platform, so every
 * value reads as absent (null), and callers use their defaults.
 */
public final class WindowsRegistryReader {

	public static String readRegistryString(int hkey, String key, String valueName)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		return null;
	}
}
