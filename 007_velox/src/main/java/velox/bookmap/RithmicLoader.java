/*
 * Loads the adapter's native libraries at most once, from lib/<arch> beside the jar. The two
 * runtime DLLs are loaded first, then the adapter DLL. Debug builds are picked when the debug
 * system property is set to any value.
 */
package velox.bookmap;

import java.io.File;

import velox.common.Utils;

public class RithmicLoader {
	
	private static boolean loaded = false;
	
	public static void load() {
		if (loaded) return;
		// Set before loading, so a failed load is not retried on a later call.
		loaded = true;
		
		// Any os.arch other than exactly x86 selects the x64 folder.
		String arch = "x86".equals(System.getProperty("os.arch")) ? "x86" : "x64";
		boolean debug = System.getProperty("debug") != null;
		
		String jarPath = Utils.getJarDirectory(RithmicLoader.class);
		if (debug) {
			System.load(new File(jarPath + "lib/" + arch + "/msvcr120d.dll").getAbsolutePath());
			System.load(new File(jarPath + "lib/" + arch + "/msvcp120d.dll").getAbsolutePath());
		}
		else {
			System.load(new File(jarPath + "lib/" + arch + "/msvcr120.dll").getAbsolutePath());
			System.load(new File(jarPath + "lib/" + arch + "/msvcp120.dll").getAbsolutePath());
		}
		// Example: debug set on x86 gives lib/x86/RithmicAdapter_d.dll.
		String fileName = "RithmicAdapter" + (debug ? "_d" : "") + ".dll";
		Logger2.info("Loading RithmicAdapter file: " + fileName);
		System.load(new File(jarPath + "lib/" + arch + "/" + fileName).getAbsolutePath());
	}
}
