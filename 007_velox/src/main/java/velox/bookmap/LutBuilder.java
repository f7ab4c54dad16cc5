/*
 * Turns an integer matrix into a byte lookup table, and also carries unrelated static helpers for
 * FTP upload, Swing themes, array conversion, column creation, HTTP requests and registry reads.
 * computeLut drives the table path: it builds a Histogram of the matrix, picks a clip level near
 * the 96th percentile, lays a linear ramp of levels up to it, moves the histogram onto those
 * levels with setLevels, equalizes with buildCumulative and bends the result with applyBrightness.
 * setHistogram must run before setLevels, and setLevels before buildCumulative or either apply
 * method, since each reads fields the step before fills.
 */
package velox.bookmap;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.UIManager;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class LutBuilder {
    // builds LUTs (lookup tables) from the histogram of a matrix
    public Histogram histogram; // histogram of the elements of the source matrix
    public int[] counts; // histogram of levels according the current levels LUT
    public int maxCount = 1; // the max value inside the counts array

    int lastIndex; // last index of the levels array
    byte[] levels; // current levels

    /**
     * No method here other than setHistogram takes this lock.
     */
    public final Object histogramLock = new Object();
    /**
     * Held by setLevels while it rebuilds counts and maxCount; levels and lastIndex are assigned
     * before it is taken.
     */
    public final Object levelsLock = new Object();

    /**
     * Counts the first height rows across the length of row 0, so the matrix needs at least one
     * row. Being static synchronized, concurrent calls run one at a time on the class lock.
     */
    public static synchronized byte[] computeLut(final int[][] matrix, final int height, final double threshold, final double brightness) {
        final long t0 = System.nanoTime();

        final LutBuilder lc = new LutBuilder(matrix, height);

        final double down_quantile = 1 - 0.96; // cutoffs below this

        final int m = lc.histogram.total;
        // down_cut is 96% of the counted values, for example 96 when m = 100.
        final int down_cut = (int) Math.round(m * (1 - down_quantile));
        // Stays 0 when the histogram holds no value above 0, which yields a one-entry LUT.
        int max_size = 0;
        {
            int sum = 0;
            final int[] cs = lc.histogram.counts;
            // walk down from the top until at most down_cut elements lie below the current level
            for (int i = cs.length - 1; i > 0; i--) {
                sum += cs[i];
                // m - sum is how many counted values lie strictly below i. Example: 97 values of 1
                // and 3 of 50, down_cut 96: at i = 50 there are 97 below, so the walk goes on; at
                // i = 1 none are below, so max_size = 1 and the 50s are later clipped onto the top
                // level.
                if (m - sum <= down_cut) {
                    max_size = i - 0;
                    break;
                }
            }
            Logger2.debug("get_max_size:", lc.histogram.counts.length - 1, 1 - 0.96, max_size);
        }
        final byte[] levels = new byte[max_size + 1];
        for (int j = 0; j < levels.length; j++) {
            // A linear ramp from 0 to 255: max_size 4 gives 0, 64, 128, 191, 255, where 128 and up
            // are stored as negative bytes and read back with & 0xFF. For a single entry the
            // division is 0/0, NaN, which Math.round turns into 0.
            levels[j] = (byte) Math.round(j * 255. / (levels.length - 1));
        }

        // Needs the histogram built by the constructor, which it spreads over these levels.
        lc.setLevels(levels);
        {
            final int[] cumulative = lc.buildCumulative();
            final byte[] lc_lut = lc.applyBrightness(cumulative, brightness);

            final long t_ = System.nanoTime() - t0;
            Logger2.debug("on_button_adjust. brightness = ", brightness, "t = ", t_ / 1000L, "us");
            // Both ends are pinned whatever the brightness; the length check keeps a one-entry LUT
            // at 0 instead of overwriting it with 0xFF.
            lc_lut[0] = 0;
            if (lc_lut.length > 1) {
                lc_lut[lc_lut.length - 1] = (byte) 0xFF;
            }
            // One entry per source value from 0 up to max_size.
            return lc_lut;
        }
    }

    /**
     * Only computeLut creates instances; levels and counts stay null until setLevels runs.
     */
    private LutBuilder(final int[][] matrix, final int height) {
        this.setHistogram(matrix, height);
    }

    /**
     * Sets the current histogram
     *
     * @param mat the source matrix
     */
    public void setHistogram(final int[][] mat, final int length) {
        synchronized(this.histogramLock) {
            this.histogram = new Histogram(mat, length);
        }
    }

    /**
     * Builds a lut that tracks the current levels.
     * Actually, the lut built here is just a proxy for the lut on which you need to apply the brightness; see
     * the method applyBrightness()
     *
     * @return a new LUT. Not yet the final one, but used only as a proxy for computing it
     */
    public int[] buildCumulative() {
        // Reads counts from setLevels, so calling it first throws NullPointerException. A running
        // total over the 256 level buckets, scaled to 0..255, equalizes the histogram. Example: 2
        // values in bucket 0 and 2 in bucket 255 give 2 for entries 0..254 and 4 at 255, scaled to
        // 128 (127.5 rounded) and 255.
        int sum = 0;
        final int[] lut = new int[this.counts.length];
        for (int i = 0; i < lut.length; i++) {
            sum += this.counts[i];
            lut[i] = sum;
        }
        // scale
        for (int i = 0; i < lut.length; i++) {
            // When nothing was counted, sum is 0, each quotient is 0/0, NaN, and every entry
            // becomes 0.
            lut[i] = (int) Math.round(lut[i] * 255. / sum);
        }
        return lut;
    }

    /**
     * Applies the brighness adjust to a lut.
     *
     * @param lutEx      a pre-built tracking LUT. Not the final one, as we first need to apply the brighness
     * @param brightness new brightness
     * @return the new and final LUT
     */
    public byte[] applyBrightness(final int[] lutEx, final double brightness) {
        // brightness outside [0, 1]: plain mapping only
        if (Math.abs(0.5 - brightness) > 0.500001) {
            // Example: brightness 1.2 gives |0.5 - 1.2| = 0.7, so no curve is applied and each
            // level maps straight through lutEx.
            return this.applyMapping(lutEx);
        }

        final byte[] lut2 = new byte[this.levels.length];
        for (int i = 0; i < lut2.length; i++) {
            // The level byte read unsigned, 0..255, then used as an index into lutEx, which
            // therefore needs 256 entries.
            int j = this.levels[i] & 0xFF;
            final double br = brightness + 0;

            // 0 and 255 skip the curve, so the two ends map unchanged.
            if (j != 0 && j != 255) {
                final double xx = j / 255.0;
                // Brightness 0.5 leaves j as it is; at x = 0.5, brightness 0.75 gives 0.25, so j =
                // 64, and brightness 0.25 gives 0.75, so j = 191. Brightness 0 sends every
                // interior level to 255 and brightness 1 sends them to 0.
                j = (int) Math.round(xx * (br - 1) / ((2 * br - 1) * xx - br) * 255);
            }

            // Clamped to 0..255 before the byte cast so out-of-range entries cannot wrap.
            lut2[i] = (byte) Math.max(0, Math.min(255, lutEx[j]));
        }
        return lut2;
    }

    /**
     * Applies an arbitrary lut on this.levels
     *
     * @param lut the mapping
     * @return the new LUT
     */
    public byte[] applyMapping(final int[] lut) {
        final byte[] lut2 = new byte[this.levels.length];
        // map through this.levels
        for (int i = 0; i < lut2.length; i++) {
            // No clamp here: the cast keeps the low 8 bits, so inputs in 0..255, such as
            // buildCumulative's, come through unchanged while larger ones wrap.
            lut2[i] = (byte) lut[this.levels[i] & 0xFF];
        }
        return lut2;
    }

    /**
     * Set the current levels
     *
     * @param newLevels the new levels.
     *                  May be the levels of the previous LUT.
     */
    public void setLevels(final byte[] newLevels) {
        this.levels = newLevels;
        this.lastIndex = this.levels.length - 1;

        synchronized(this.levelsLock) {
            // 256 buckets, one per possible unsigned level byte.
            this.counts = new int[256];
            Arrays.fill(this.counts, 0);

            final int N = this.histogram.counts.length;
            for (int i = 0; i < N; i++) {
                if (this.histogram.counts[i] != 0) {
                    // values above the last level are mapped to the biggest level
                    final int p = Math.min(i, this.lastIndex);
                    // Example with levels {0, 255}: values 1 and 50 both land in bucket 255, value
                    // 0 in bucket 0.
                    final int idx = this.levels[p] & 0xFF;
                    this.counts[idx] = this.counts[idx] + this.histogram.counts[i];
                }
            }

            // Starting at 1 keeps maxCount at least 1 even when every bucket is empty.
            this.maxCount = 1;
            for (int i = 0; i < this.counts.length; i++) {
                if (this.counts[i] > this.maxCount) {
                    this.maxCount = this.counts[i];
                }
            }
        }
    }

    /**
     * Plain int addition, so a total past Integer.MAX_VALUE wraps around; an empty array gives 0.
     */
    public static int sum(final int[] a) {
        int s = 0;
        for (final int i : a) {
            s += i;
        }
        return s;
    }

    public static void uploadFiles(final FTPClient client, final String parent, final File[] files) {
        final String relpath = "";
        // Directories and other non-files are skipped, not descended into.
        for (final File file : files) {
            String newpath = "";
            newpath = parent + '/' + relpath + '/' + file.getName();
            // relpath is empty, so this branch sets the path: parent "out" and file "a.txt" give
            // "out/a.txt".
            if (relpath.equals("")) {
                newpath = parent + '/' + file.getName();
            }
            if (file.isFile()) {
                final String localpath = file.getAbsolutePath();

                Logger2.info("Uploading the file: " + localpath);
                // A false result is only logged and the loop goes on; an IOException from
                // uploadFile escapes unchecked and stops the remaining files.
                final boolean done = uploadFile(client, localpath, newpath);
                if (done) {
                    Logger2.info("Uploaded to: " + newpath);
                } else {
                    Logger2.info("Failed to upload to: " + newpath);
                }
            }
        }
    }

    public static boolean uploadFile(final FTPClient client, final String source, final String dest) {
        final File file = new File(source);
        final InputStream inputStream;
        try {
            inputStream = new FileInputStream(file);
            try {
                // Binary mode is set on every call so FTP sends the file's bytes without
                // line-ending translation.
                client.setFileType(FTP.BINARY_FILE_TYPE);
                // storeFile reports a server refusal as false rather than throwing.
                return client.storeFile(dest, inputStream);
            } finally {
                // Closed in finally whether storeFile returns or throws.
                inputStream.close();
            }
        } catch (final IOException e) {
            // Any IOException, including a missing source file from FileInputStream, is rethrown
            // unchecked.
            throw sneakyThrow(e);
        }
    }

    public static void setSystemLookAndFeel() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (final Exception e) {
            // On failure the current look and feel stays and the error is only logged.
            Logger2.info("Failed to set default Look&Feel", e);
        }
    }

    static public void applyHiFiTheme() {
        try {
            // Starts from the theme's "Default" properties and overrides entries before installing
            // it.
            final Properties props = com.jtattoo.plaf.hifi.HiFiLookAndFeel.getThemeProperties("Default");
            props.put("licenseKey", "xxxx-xxxx-xxxx-xxxx");
            String str = AppSettings.getMessage("main_menu_logo_text");
            // Missing or blank logo text becomes an empty logo string.
            if (str == null || str.trim().isEmpty()) {
                str = "";
            }
            props.put("logoString", str);
            // The theme properties are set before setLookAndFeel so the look and feel installed
            // next uses them.
            com.jtattoo.plaf.hifi.HiFiLookAndFeel.setCurrentTheme(props);
            UIManager.setLookAndFeel("com.jtattoo.plaf.hifi.HiFiLookAndFeel");
        } catch (final Exception e) {
            // Any failure is printed to standard error and not rethrown.
            e.printStackTrace(System.err);
        }
    }

    static public void applyAcrylTheme() {
        try {
            // Same steps as applyHiFiTheme, plus the colour overrides below.
            final Properties props = com.jtattoo.plaf.acryl.AcrylLookAndFeel.getThemeProperties("Default");
            props.put("licenseKey", "xxxx-xxxx-xxxx-xxxx");
            String str = AppSettings.getMessage("main_menu_logo_text");
            if (str == null || str.trim().isEmpty()) {
                str = "";
            }
            props.put("logoString", str);

            // overrides
            props.put("focusColor", "90 161 200");
            // Each colour is three space-separated decimal components.
            props.put("tooltipForegroundColor", "0 0 0");
            props.put("tooltipBackgroundColor", "240 240 240");
            props.put("pressedBackgroundColorDark", "120 120 120");
            props.put("pressedBackgroundColorLight", "215 215 215");
            com.jtattoo.plaf.acryl.AcrylLookAndFeel.setCurrentTheme(props);
            UIManager.setLookAndFeel("com.jtattoo.plaf.acryl.AcrylLookAndFeel");
        } catch (final Exception e) {
            e.printStackTrace(System.err);
        }
    }

    // concat(new Object[]{}, new Object[]{} ...)
    @SafeVarargs
    public static <T> T[] concat(final T[] first, final T[]... rest) {
        // Example: concat([a], [b, c], []) returns [a, b, c].
        int totalLength = first.length;
        for (final T[] array : rest) {
            totalLength += array.length;
        }
        // Arrays.copyOf gives the result the runtime element type of first, so an element of rest
        // that does not fit makes System.arraycopy throw ArrayStoreException.
        final T[] result = Arrays.copyOf(first, totalLength);
        int offset = first.length;
        for (final T[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }

    // List<Integer>  ->  int[]
    public static int[] toIntArray(final List<Integer> list) {
        final int[] ret = new int[list.size()];
        int i = 0;
        for (final Integer e : list) {
            // A null element throws NullPointerException when unboxed.
            ret[i++] = e;
        }
        return ret;
    }

    public static boolean[] toBooleanArray(final ArrayList<Boolean> list2) {
        final boolean[] ret = new boolean[list2.size()];
        for (int iii = 0; iii < ret.length; iii++) {
            // A null element throws NullPointerException when unboxed.
            ret[iii] = list2.get(iii);
        }
        return ret;
    }

    /**
     * Creates a new instance of a column of given type
     */
    public static BaseColumn createColumn(final BookmapPanel bpanel, final ColumnType type) {
        // A null type throws NullPointerException at the switch; a type with no case throws
        // IllegalStateException below.
        switch (type) {
            case HEATMAP:
                return new EmptyColumn(bpanel, type);
            case COB:
                return new OrdersColumn(bpanel, type);
            // These four and SQC, CQC below all produce a VwapIndicator.
            case SVP:
            case CVP:
            case STC:
            case CTC:
                return new VwapIndicator(bpanel, type);
            case SQC:
            case CQC:
                return new VwapIndicator(bpanel, type);
            case CN:
            case JS:
                return new NotesColumn(bpanel, type);
            case DELTA:
                return new TotalsColumn(bpanel, type);
            default:
                throw new IllegalStateException("Can not instanciate unknown column type: " +
                        type.name());
        }
    }

    public static void updateRange(final VolumeCounter vc, final int oldTick, final int newTick) {
        // Exactly one branch runs: a tick above volume shifts volume into count and takes its
        // place; a tick at or below -volume moves count back into volume; otherwise count can only
        // be raised or zeroed. Example: volume 5, count 2, newTick 7 gives count 5, volume 7.
        if (newTick > vc.volume) { // migrate
            vc.count = vc.volume;
            vc.volume = newTick;
        } else if (newTick <= -vc.volume) {
            vc.volume = vc.count;
            vc.count = 0;
        } else if (newTick > vc.count) {
            vc.count = newTick;
        } else if (newTick <= -vc.count) {
            vc.count = 0;
        }

        // Continuing with oldTick 10: 17 is below neither 12 nor 7, so both stay. With volume 5,
        // count 2, oldTick 0, newTick 3: count becomes 3, then 3 is below 8 and below 5, so both
        // end at 0.
        final int tickConsolidated = oldTick + newTick;
        if (tickConsolidated < vc.volume + vc.count) {
            vc.count = 0;
        }
        if (tickConsolidated < vc.volume) {
            vc.volume = 0;
        }
    }

    public static int postMultipart(final String urlStr, final HashMap<String, String> stringParams, final HashMap<String, byte[]> streamParams) {
        // Fixed boundary; it must not occur inside any part's content or the body cannot be split
        // into parts as intended.
        final String boundary = "---------------------------2158370635340";
        final String CRLF = "\r\n";

        URLConnection conn;
        int responseCode = -1;
        try {
            conn = new URL(urlStr).openConnection();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream os = conn.getOutputStream()) {
                // autoFlush acts only on println, printf and format, so the explicit flush() calls
                // are what push header text into os.
                try (PrintWriter writer = new PrintWriter(new OutputStreamWriter(os, "UTF-8"), true)) {
                    // Parts follow HashMap iteration order, which is unspecified; all text parts
                    // precede all byte parts.
                    for (final Map.Entry<String, String> stringParam : stringParams.entrySet()) {
                        writer.append("--" + boundary).append(CRLF);
                        writer.append("Content-Disposition: form-data; name=\"" + stringParam.getKey() + "\"").append(CRLF);
                        writer.append("Content-Type: text/plain; charset=UTF-8").append(CRLF);
                        writer.append(CRLF).append(stringParam.getValue()).append(CRLF).flush();
                    }

                    for (final Map.Entry<String, byte[]> arrayParam : streamParams.entrySet()) {
                        writer.append("--" + boundary).append(CRLF);
                        writer.append("Content-Disposition: form-data; name=\"" + arrayParam.getKey() + "\"; filename=\"" + arrayParam.getKey() + "\"").append(CRLF);
                        writer.append("Content-Type: text/plain; charset=UTF-8").append(CRLF);
                        writer.append(CRLF).flush();
                        // The header text is flushed before the raw bytes go to os and the
                        // trailing CRLF is written after them, keeping the two writers in order;
                        // each byte part is labelled text/plain with its key as filename.
                        os.write(arrayParam.getValue());
                        os.flush();
                        writer.append(CRLF).flush();
                    }
                    writer.append("--" + boundary + "--").append(CRLF).flush();

                    // A non-HTTP URL fails this cast with ClassCastException, which the catch
                    // below does not cover.
                    responseCode = ((HttpURLConnection) conn).getResponseCode();
                }
            }
        } catch (final IOException e) {
            // response code stays -1
        }
        return responseCode;

    }

    static public int readRegistryInt(final String keyPath, final int def) {
        String result = null;
        try {
            result = WindowsRegistryReader.readRegistryString(Integer.MIN_VALUE + 1, "SOFTWARE\\DTN\\IQFEED\\Startup", keyPath);
        } catch (final IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            Logger2.error("", e);
        }
        // A missing value or a reflection failure falls back to def.
        if (result == null) {
            Logger2.error("can't read " + keyPath + " from registry");
            result = Integer.toString(def);
        }
        // Stored text that is not a decimal integer makes parseInt throw NumberFormatException.
        return Integer.parseInt(result);
    }

    public static String fetchWithParams(final String base_url, final HashMap<String, String> params) {
        String url;
        // Keys go in unencoded and a trailing '&' is left: {q: "a b"} gives base?q=a+b&, and an
        // empty map gives base?.
        url = base_url + "?";
        for (final String key : params.keySet()) {
            final String val = params.get(key);
            String val_encoded;
            try {
                val_encoded = URLEncoder.encode(val, "UTF-8");
            } catch (final Exception e) {
                // A null value makes encode throw, so that parameter is logged and dropped.
                Logger2.error("URLEncoder error", e);
                continue;
            }
            url = url + key + "=" + val_encoded + "&";
        }
        return fetchUrl(url);
    }

    public static String fetchUrl(final String url) {
        try {
            return readUrl(url);
        } catch (final Exception e) {
            // Every failure becomes "", so callers cannot tell it from an empty body.
            Logger2.info("urlread error reading " + url, e);
            return "";
        }

    }

    public static String readUrl(final String urlString) {
        URL url;
        InputStream in = null;
        try {
            url = new URL(urlString);
            in = url.openStream();
            // Reads in 1 MiB chunks and keeps the whole body in memory.
            final int CHUNK_SIZE = 1024 * 1024;
            final DataInputStream dis = new DataInputStream(new BufferedInputStream(in));
            final byte[] data = new byte[CHUNK_SIZE];
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            int byteRead;
            while ((byteRead = dis.read(data)) != -1) {
                out.write(data, 0, byteRead);
            }
            // Decoded with the platform default charset.
            return new String(out.toByteArray());
        } catch (final Exception e) {
            // Every exception, checked or not, is rethrown unchecked after the finally block
            // closes the stream.
            throw sneakyThrow(e);
        } finally {
            try {
                // Closing the raw stream is enough since dis only wraps it; errors from close are
                // ignored.
                if (in != null) {
                    in.close();
                }
            } catch (final Exception e) {
                // ignore
            }
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // T is inferred as RuntimeException at call sites and erased here, so the cast checks
        // nothing and the checked exception passes through. The RuntimeException return type lets
        // callers write throw sneakyThrow(e), ending the path for the compiler; the method never
        // returns normally.
        throw (T) thrown;
    }
}
