/*
 * Writes the same timestamp layout as Timestamp, always in UTC, with the millisecond form chosen
 * once per instance at construction. getBytes() refreshes one cached array only when the clock
 * reading, truncated to whole seconds in the no-ms form, has changed, and toString decodes that
 * array into a second cache. The returned array is the internal buffer and is rewritten on the
 * next refresh.
 */
package biz.norvomex.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class UtcTimestamp {
    private final static TimeZone UTC_TIME_ZONE = TimeZone.getTimeZone("UTC");
    private static final int TIMESTAMP_LENGTH_NO_MS = 17;
    private static final int TIMESTAMP_LENGTH_WITH_MS = 21;

    private Calendar utcCalendar = new GregorianCalendar(UTC_TIME_ZONE);

    private long lastTimeString;
    private String lastTimestampString;
    private long lastTimeBytes;
    private byte[] lastTimestampBytes;
    /**
     * Fixed at construction; sets both the buffer size and whether the ".sss" part is written.
     */
    private boolean withMs;

    public UtcTimestamp(boolean withMs) {
        this.withMs = withMs;
        lastTimestampBytes = new byte[getTimestampLength(withMs)];
    }

    /**
     * Formats from the calendar's current setting, not from the clock; the target needs 17 or 21
     * bytes from offset, depending on withMs.
     */
    public void getBytes(final byte[] bytes, final int offset) {
        int year = utcCalendar.get(Calendar.YEAR);
        bytes[offset] = (byte) ('0' + (year / 1000));// YYYY
        bytes[offset + 1] = (byte) ('0' + ((year / 100) % 10)); // YYYY
        bytes[offset + 2] = (byte) ('0' + ((year / 10) % 10)); // YYYY
        bytes[offset + 3] = (byte) ('0' + (year % 10)); // YYYY
        int month = utcCalendar.get(Calendar.MONTH) + 1;
        bytes[offset + 4] = (byte) ('0' + (month / 10)); // MM
        bytes[offset + 5] = (byte) ('0' + (month % 10)); // MM
        int day = utcCalendar.get(Calendar.DATE);
        bytes[offset + 6] = (byte) ('0' + (day / 10)); // DD
        bytes[offset + 7] = (byte) ('0' + (day % 10)); // DD
        bytes[offset + 8] = '-';
        int hour = utcCalendar.get(Calendar.HOUR_OF_DAY);
        bytes[offset + 9] = (byte) ('0' + (hour / 10)); // HH
        bytes[offset + 10] = (byte) ('0' + (hour % 10)); // HH
        bytes[offset + 11] = ':';
        int minute = utcCalendar.get(Calendar.MINUTE);
        bytes[offset + 12] = (byte) ('0' + (minute / 10)); // MM
        bytes[offset + 13] = (byte) ('0' + (minute % 10)); // MM
        bytes[offset + 14] = ':';
        int second = utcCalendar.get(Calendar.SECOND);
        bytes[offset + 15] = (byte) ('0' + (second / 10)); // SS
        bytes[offset + 16] = (byte) ('0' + (second % 10)); // SS

        if (withMs) {
            int millisecond = utcCalendar.get(Calendar.MILLISECOND);
            bytes[offset + 17] = '.';
            bytes[offset + 18] = (byte) ('0' + (millisecond / 100)); // sss
            bytes[offset + 19] = (byte) ('0' + ((millisecond / 10) % 10)); // sss
            bytes[offset + 20] = (byte) ('0' + (millisecond % 10)); // sss
        }
    }

    public byte[] getBytes() {
        long currTime = System.currentTimeMillis();
        if (!withMs) {
            currTime = currTime / 1000L * 1000L;
        }
        // Reformats only when a new second, or a new millisecond in the ms form, has begun.
        if (currTime != lastTimeBytes) {
            utcCalendar.setTimeInMillis(currTime);
            getBytes(lastTimestampBytes, 0);
            lastTimeBytes = currTime;
        }

        return lastTimestampBytes;
    }

    private synchronized int getTimestampLength(boolean withMs) {
        return withMs ? TIMESTAMP_LENGTH_WITH_MS : TIMESTAMP_LENGTH_NO_MS;
    }

    @Override
    public String toString() {
        long currTime = System.currentTimeMillis();
        if (!withMs) {
            currTime = currTime / 1000L * 1000L;
        }
        if (currTime != lastTimeString) {
            utcCalendar.setTimeInMillis(currTime);
            // getBytes() reads the clock again, so the decoded text follows its reading while the
            // cache key is this method's.
            lastTimestampString = new String(getBytes());
            lastTimeString = currTime;
        }

        return lastTimestampString;
    }
}
