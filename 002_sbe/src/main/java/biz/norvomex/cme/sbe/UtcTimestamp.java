/*
 * Holds a nanosecond count since the Unix epoch and splits it into a millisecond UTC date-time and
 * the sub-millisecond remainder.
 */
package biz.norvomex.cme.sbe;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

public class UtcTimestamp {
    public UtcTimestamp(long totalNanoseconds) {
        this.totalNanoseconds = totalNanoseconds;
    }
    
    public LocalDateTime getDateTime() {
        return new LocalDateTime(totalNanoseconds / 1000000L, DateTimeZone.UTC);
    }

    public long getNanoseconds() {
        // Example: 1500000123 gives 123 here and an instant of 1500 ms for getDateTime.
        return totalNanoseconds % 1000000L;
    }
    
    public long getTotalNanoseconds() {
        return totalNanoseconds;
    }
    
    public String toString() {
        return Long.toString(totalNanoseconds);
    }

    private final long totalNanoseconds;
}
