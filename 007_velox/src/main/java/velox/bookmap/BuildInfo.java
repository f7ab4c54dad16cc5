/*
 * Holds process-wide build and run state as static fields. The two version strings are read once,
 * when the class loads, from the META-INF/MANIFEST.MF files on the classpath. The other flags
 * start at fixed defaults and are changed by other classes; LicenseCheckWorker2, for example,
 * writes recordOrders, ninjaLicensed and ninjaRecording.
 */
package velox.bookmap;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.Manifest;

public final class BuildInfo {
  /**
   * Null when no manifest on the classpath has this attribute, or when reading the manifests
   * fails.
   */
  public static String version = readManifestAttribute("BookMap-version");
  public static String betaVersion = readManifestAttribute("BookMap-version-beta");
  public static boolean enabled = true;
  public static String userDir = System.getProperty("user.dir");
  public static String installDir;
  public static boolean ninjaLicensed = false;
  public static boolean ninjaRecording = false;
  public static boolean recordOrders = false;
  public static boolean debug = false;
  public static boolean offline = false;
  public static boolean demo = false;
  public static boolean trial = false;

  /**
   * Returns the absolute path of the parent of the working directory. For example, a user.dir of
   * /opt/app/bin gives /opt/app.
   */
  public static String getAppRoot() {
    File f = new File(userDir);
    return new File(f.getParent()).getAbsolutePath();
  }

  /**
   * Scans every MANIFEST.MF the context class loader can see, in the order the loader lists them,
   * and returns the first value found for the attribute. It returns null when no manifest has the
   * attribute, and also when any exception occurs, after logging it.
   */
  private static final String readManifestAttribute(final String name) {
    String value;
    try {
      final Enumeration<URL> resources = Thread.currentThread().getContextClassLoader().getResources("META-INF/MANIFEST.MF");

      while (resources.hasMoreElements()) {
        URL next;
        InputStream stream;

        if ((stream = (next = (URL) resources.nextElement()).openStream()) != null) {
          final Manifest mani;
          try {
            mani = new Manifest(stream);
          } finally {
            // The stream is closed in finally, so it is released even when the Manifest
            // constructor throws while parsing.
            stream.close();
          }
          if ((value = mani.getMainAttributes().getValue(name)) != null) {
            return value; }
        } else {
          Logger2.error("MANIFEST.MF not found."); } }

      return null;
    } catch (Exception ex) {
      Logger2.error(new StringBuilder("Reading \"").append(name).append("\" from manifest with error.").toString(), ex);
      return null;
    }
  }
}
