/*
 * Three shared patterns: year-month-day, 24-hour time with seconds, and both joined by a space.
 */
package velox.bookmap;

import java.text.SimpleDateFormat;

/**
 * Shared date and time display formats.
 */
public final class TimeFormats {
	/**
	 * These are built without a time zone, so they format in the JVM's default zone.
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
}
