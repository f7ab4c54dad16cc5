/*
 * Loads, once per process, the native DLLs the OpenGL painter needs, from lib/<arch>/ under the
 * jar's directory. The runtime libraries load first, then jawt, freeglut and glew, and then a
 * PainterDll variant. The variant is chosen by the debug system property and the
 * opengl_check_errors setting. After that, the native field ids for Alignment and Note are set up,
 * along with two Java2D system properties.
 */
package velox.bookmap;

import java.awt.Toolkit;
import java.io.File;

import velox.common.Utils;
import velox.opengl.painter.data.Alignment;
import velox.opengl.painter.data.Note;

/**
 * Helper class for loading native libraries required by the rendering engine
 */
public class NativeLibraries {

	private static boolean loaded = false;

	public static void loadNativeLibraries() {
		if (loaded) {
			return;
		}
		// The flag is set before any load, so a load that throws is not retried on a later call.
		loaded = true;
		Toolkit.getDefaultToolkit();

		// Any architecture other than exactly "x86" uses the x64 directory.
		String arch = "x86".equals(System.getProperty("os.arch")) ? "x86" : "x64";

		boolean isDebug = System.getProperty("debug") != null;
		
		boolean checkErrors = "1".equals(AppSettings.getGeneral2("opengl_check_errors"));

		String prefix = Utils.getJarDirectory(NativeLibraries.class);

		if (isDebug) {
			System.load(new File(prefix + "lib/" + arch + "/" + "msvcr120d.dll").getAbsolutePath());
			System.load(new File(prefix + "lib/" + arch + "/" + "msvcp120d.dll").getAbsolutePath());
		} else {
			System.load(new File(prefix + "lib/" + arch + "/" + "msvcr120.dll").getAbsolutePath());
			System.load(new File(prefix + "lib/" + arch + "/" + "msvcp120.dll").getAbsolutePath());
		}

		try {
			// A failure here is only logged and loading continues.
			System.loadLibrary("jawt");
		} catch (UnsatisfiedLinkError ex) {
			Logger2.error("Can't load jawt. Maybe it's already loaded, but let's log it anyway:", new Exception(ex));
		}
		
		System.load(new File(prefix + "lib/" + arch + "/" + "freeglut.dll").getAbsolutePath());
		System.load(new File(prefix + "lib/" + arch + "/" + "glew32.dll").getAbsolutePath());

		// Example: with the debug property set and opengl_check_errors equal to "1", the file is
		// PainterDll_oc_d.dll.
		String painterDllFileName = "PainterDll" 
				+ (checkErrors ? "_oc" : "") 
				+ (isDebug ? "_d" : "") + ".dll";
		Logger2.debug("Loading PainterDll file: " + painterDllFileName);
		System.load(new File(prefix + "lib/" + arch + "/" + painterDllFileName).getAbsolutePath());
		
		// Initialize native field ids used by Alignment and Note
		Alignment.initFieldId();
		Note.initFieldId();

		System.setProperty("sun.java2d.noddraw", "true");
		System.setProperty("sun.awt.noerasebackground", "true");
	}
	

}
