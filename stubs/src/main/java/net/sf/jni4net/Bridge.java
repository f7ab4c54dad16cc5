// Stand-in for the jni4net bridge library (not served by any registry). The real bridge starts the
// .NET runtime and registers an assembly that binds the natives of the proxy classes; here the
// "assembly" is the stand-in host library built from stubs/src/main/c by the build, which binds the
// natives of bookmap.adapter.ProvidersFactory to the Java stand-in providers in package bridgehost.
package net.sf.jni4net;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public final class Bridge {
	private static final String HOST_LIBRARY = "/native/libbridgehost.so";
	private static boolean verbose;
	private static boolean debug;
	private static String clrVersion;
	private static boolean initialized;

	public static void setClrVersion(String version) {
		clrVersion = version;
	}

	public static void setVerbose(boolean value) {
		verbose = value;
	}

	public static void setDebug(boolean value) {
		debug = value;
	}

	public static void init() throws IOException {
		initialized = true;
		if (verbose) {
			System.out.println("bridge stand-in: runtime " + clrVersion + (debug ? " (debug)" : ""));
		}
	}

	/** Loads the stand-in host library in place of the named assembly. */
	public static void LoadAndRegisterAssemblyFrom(File assembly) throws IOException {
		if (!initialized) {
			throw new IOException("bridge not initialized");
		}
		URL url = Bridge.class.getResource(HOST_LIBRARY);
		if (url == null) {
			throw new IOException("bridge host library not found for " + assembly);
		}
		Path library;
		if ("file".equals(url.getProtocol())) {
			library = Path.of(url.getPath());
		} else {
			library = Files.createTempFile("bridgehost", ".so");
			library.toFile().deleteOnExit();
			try (InputStream in = url.openStream()) {
				Files.copy(in, library, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		System.load(library.toAbsolutePath().toString());
		if (verbose) {
			System.out.println("bridge stand-in: registered " + assembly.getName());
		}
	}
}
