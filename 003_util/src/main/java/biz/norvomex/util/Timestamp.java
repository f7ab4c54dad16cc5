/*
 * Formats the current time from the system clock as "YYYYMMDD-HH:MM:SS", optionally followed by
 * ".sss" milliseconds, in the calendar's time zone, which defaults to UTC. A single Calendar is
 * set to the clock reading, and the private formatter writes each field as fixed-position ASCII
 * digits. Byte and String results are cached separately, keyed by the millisecond reading or by
 * that reading truncated to whole seconds, so calls within the same tick reuse the last result.
 * The byte-returning methods hand back the internal cache arrays, which later refreshes overwrite
 * in place.
 */
package biz.norvomex.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class Timestamp {
    
    /**
     * Eight date digits, a dash and HH:MM:SS; the millisecond form adds a dot and three digits.
     */
    public static final int TIMESTAMP_LENGTH_NO_MS = 17;
    public static final int TIMESTAMP_LENGTH_WITH_MS = 21;
    
    private Calendar calendar;
    private long lastTimeNoMs;
    private String lastTimestampNoMsString;
    private long lastTimeWithMs;
    private String lastTimestampWithMsString;
    private long lastTimeWithMsBytes;
    private byte[] lastTimestampWithMsBytes = new byte[TIMESTAMP_LENGTH_WITH_MS];
    private long lastTimeNoMsBytes;
    private byte[] lastTimestampNoMsBytes = new byte[TIMESTAMP_LENGTH_NO_MS];
    
    
    public Timestamp(TimeZone timeZone) {
        calendar = new GregorianCalendar(timeZone);
    }
    
    
    public Timestamp() {
        this(TimeZone.getTimeZone("UTC"));
    }
    
    
    /**
     * Reads whatever time the calendar currently holds, so callers must set it first. The month is
     * shifted by one because Calendar.MONTH counts from zero, and the year is written as exactly
     * four digits.
     */
    private void getUtcTimestampBytes(byte[] bytes, int offset, boolean withMs) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        bytes[offset] = (byte) ('0' + (year / 1000)); // YYYY
        bytes[offset + 1] = (byte) ('0' + ((year / 100) % 10)); // YYYY
        bytes[offset + 2] = (byte) ('0' + ((year / 10) % 10)); // YYYY
        bytes[offset + 3] = (byte) ('0' + (year % 10)); // YYYY
        bytes[offset + 4] = (byte) ('0' + (month / 10)); // MM
        bytes[offset + 5] = (byte) ('0' + (month % 10)); // MM
        bytes[offset + 6] = (byte) ('0' + (day / 10)); // DD
        bytes[offset + 7] = (byte) ('0' + (day % 10)); // DD
        bytes[offset + 8] = '-';
        bytes[offset + 9] = (byte) ('0' + (hour / 10)); // HH
        bytes[offset + 10] = (byte) ('0' + (hour % 10)); // HH
        bytes[offset + 11] = ':';
        bytes[offset + 12] = (byte) ('0' + (minute / 10)); // MM
        bytes[offset + 13] = (byte) ('0' + (minute % 10)); // MM
        bytes[offset + 14] = ':';
        bytes[offset + 15] = (byte) ('0' + (second / 10)); // SS
        bytes[offset + 16] = (byte) ('0' + (second % 10)); // SS
        if (withMs) {
            int millisecond = calendar.get(Calendar.MILLISECOND);
            bytes[offset + 17] = '.';
            bytes[offset + 18] = (byte) ('0' + (millisecond / 100)); // sss
            bytes[offset + 19] = (byte) ('0' + ((millisecond / 10) % 10)); // sss
            bytes[offset + 20] = (byte) ('0' + (millisecond % 10)); // sss
        }
    }
    
    
    /**
     * Passes the cached array and its full length to valuePtr.set.
     */
    public void getUtcTimestamp(ValuePtr valuePtr, boolean withMs) {
        if (valuePtr == null)
            throw new NullPointerException("valuePtr == null");
        
        final byte[] timestamp = getUtcTimestampBytes(withMs);
        valuePtr.set(timestamp, 0, timestamp.length);
    }
    
    
    /**
     * With milliseconds the cache key is the raw clock reading; without them it is truncated to a
     * whole second, e.g. 12345 ms becomes 12000, so every call inside that second returns the same
     * bytes.
     */
    public byte[] getUtcTimestampBytes(boolean withMs) {
        long currTime = System.currentTimeMillis();
        if (withMs) {
            if (currTime == lastTimeWithMsBytes) {
                return lastTimestampWithMsBytes;
            }
            calendar.setTimeInMillis(currTime);
            
            getUtcTimestampBytes(lastTimestampWithMsBytes, 0, withMs);
            lastTimeWithMsBytes = currTime;
            
            return lastTimestampWithMsBytes;
        }
        else {
            currTime = currTime / 1000L * 1000L;
            if (currTime == lastTimeNoMsBytes) {
                return lastTimestampNoMsBytes;
            }
            calendar.setTimeInMillis(currTime);
            
            getUtcTimestampBytes(lastTimestampNoMsBytes, 0, withMs);
            lastTimeNoMsBytes = currTime;
            
            return lastTimestampNoMsBytes;
        }
    }
    
    
    private static int getTimestampLength(boolean withMs) {
        return withMs ? TIMESTAMP_LENGTH_WITH_MS : TIMESTAMP_LENGTH_NO_MS;
    }
    
    
    /**
     * The text is decoded from getUtcTimestampBytes(withMs), which reads the clock again and may
     * serve its own byte cache; the String cache here is keyed by this method's own reading.
     */
    public String getUtcTimestamp(boolean withMs) {
        long currTime;
        if (withMs) {
            currTime = System.currentTimeMillis();
            if (currTime == lastTimeWithMs) {
                return lastTimestampWithMsString;
            }
            calendar.setTimeInMillis(currTime);
            lastTimeWithMs = currTime;
            lastTimestampWithMsString = new String(getUtcTimestampBytes(withMs));
            
            return lastTimestampWithMsString;
        }
        else {
            currTime = System.currentTimeMillis() / 1000L * 1000L;
            if (currTime == lastTimeNoMs) {
                return lastTimestampNoMsString;
            }
            calendar.setTimeInMillis(currTime);
            lastTimeNoMs = currTime;
            lastTimestampNoMsString = new String(getUtcTimestampBytes(withMs));
            
            return lastTimestampNoMsString;
        }
    }
}
