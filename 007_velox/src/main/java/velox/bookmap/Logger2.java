package velox.bookmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Application log. Each call joins its arguments into one line; a trailing Throwable adds its
 * stack trace. Lines go to stdout, to the dated file under the application's Logs folder once
 * initialize has run, and to the registered listeners (the log viewer).
 * Levels 1 to 7: 1 errors, 2 warnings, 3 info, 5 debug, 7 trace.
 */
public final class Logger2 {
	private static final int ERROR = 1;
	private static final int WARN = 2;
	private static final int INFO = 3;
	private static final int DEBUG = 5;
	private static final int TRACE = 7;
	private static final String[] levelNames = { "", "ERROR", "WARN", "INFO", "INFO", "DEBUG", "DEBUG", "TRACE" };

	private static volatile int logLevel = INFO;
	private static PrintWriter writer;
	private static File file;
	private static final List<LogListener> listeners = new CopyOnWriteArrayList<>();
	private static final SimpleDateFormat lineFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	/**
	 * Sets the level and opens the log file Logs/log_&lt;dateStamp&gt;.txt under the application root.
	 * If the file can't be opened, logging goes on to stdout only.
	 */
	public static synchronized void initialize(int level) {
		setLogLevel(level);
		if (writer != null) {
			return;
		}
		try {
			File dir = new File(BuildInfo.getAppRoot(), "Logs");
			dir.mkdirs();
			file = new File(dir, "log_" + dateStamp() + ".txt");
			writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8), true);
		} catch (Exception e) {
			file = null;
			System.err.println("Can't open log file: " + e);
		}
	}

	public static void setLogLevel(int level) {
		logLevel = level;
	}

	public static synchronized void shutdown() {
		if (writer != null) {
			writer.close();
			writer = null;
		}
	}

	/**
	 * Path of the current log file, or an empty string while there is none.
	 */
	public static String getFileName() {
		File f = file;
		return f == null ? "" : f.getAbsolutePath();
	}

	/**
	 * Current local time as used in file names, e.g. 20240131_235959.
	 */
	public static String dateStamp() {
		return new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	}

	public static void addListener(LogListener listener) {
		listeners.add(listener);
	}

	public static void error(Object... parts) {
		write(ERROR, parts);
	}

	public static void warn(Object... parts) {
		write(WARN, parts);
	}

	public static void info(Object... parts) {
		write(INFO, parts);
	}

	public static void debug(Object... parts) {
		write(DEBUG, parts);
	}

	public static void trace(Object... parts) {
		write(TRACE, parts);
	}

	private static void write(int level, Object[] parts) {
		if (level > logLevel) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		Throwable thrown = null;
		for (int i = 0; i < parts.length; i++) {
			if (i == parts.length - 1 && parts[i] instanceof Throwable) {
				thrown = (Throwable) parts[i];
				sb.append(' ').append(thrown);
			} else {
				if (i > 0) {
					sb.append(' ');
				}
				sb.append(parts[i]);
			}
		}
		String message = sb.toString();
		String line;
		synchronized (Logger2.class) {
			line = lineFormat.format(new Date()) + " " + levelNames[level] + " [" + Thread.currentThread().getName() + "] " + message;
		}
		if (thrown != null) {
			StringWriter sw = new StringWriter();
			thrown.printStackTrace(new PrintWriter(sw));
			line = line + System.lineSeparator() + sw.toString().trim();
		}
		System.out.println(line);
		synchronized (Logger2.class) {
			if (writer != null) {
				writer.println(line);
			}
		}
		for (LogListener listener : listeners) {
			listener.log(line);
		}
	}
}
