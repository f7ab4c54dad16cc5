package biz.norvomex.util;

/**
 Wrapper for the <code>System.nanoTime()</code> method.
 */
public class PrecisionTimer {
    
    private static final long NANOSECS_PER_MICROSEC = 1000;
    private static final long NANOSECS_PER_MILLISEC = 1000000;
    private static final long NANOSECS_PER_SEC = 1000000000;
    
    private long startTime;
    private long stopTime;
    private long accumulated;
    private long maxInterval;
    private long lastInterval;
    private long intervalNum;
    
    
    /**
     * Construct the timer.
     */
    public PrecisionTimer() {
        start();
    }
    
    
    /**
     * Start the time count from the current system time.
     * 
     * @return System-specific time used as a start of the current interval (nanosecs).
     */
    public long start() {
        // Restarts only the current interval. The accumulated, maximum, last and count values are
        // kept; only reset() clears them.
        stopTime = startTime = System.nanoTime();
        return startTime;
    }
    
    
    /**
     * Start the time count from the manually specified start time.
     * 
     * @param startTime Explicitly set start time.
     * @return Value of <code>startTime</code>.
     */
    public long start(long startTime) {
        // The value must be on the System.nanoTime() scale, because stop() subtracts it from a
        // nanoTime() reading.
        stopTime = this.startTime = startTime;
        return startTime;
    }
    
    
    /**
     * Update the time and get the interval.
     * 
     * @return Length of the interval.
     */
    public long update() {
        // Same as stop(): the interval is recorded and timing continues from this point.
        return stop();
    }
    
    
    /**
     * Stop the time count and get the interval.
     * 
     * @return Length of the interval (nanosecs).
     */
    public long stop() {
        stopTime = System.nanoTime();
        // Ends this interval and starts the next one from the same reading, so repeated stop()
        // calls measure back-to-back intervals with no gap. Start at 100 and stop at 250 gives
        // 150, and the next interval counts from 250.
        long interval = stopTime - startTime;
        startTime = stopTime;
        
        // maxInterval starts at 0, so only positive intervals can raise it.
        if (interval > maxInterval) {
            maxInterval = interval;
        }
        accumulated += interval;
        lastInterval = interval;
        intervalNum++;
        
        return interval;
    }
    
    
    /**
     * Reset the timer to the initial state.
     */
    public void reset() {
        // Clears startTime as well, so call start() after reset() before the next stop();
        // otherwise the first interval is measured from 0.
        intervalNum = 0;
        lastInterval = 0;
        maxInterval = 0;
        accumulated = 0;
        stopTime = 0;
        startTime = 0;
    }
    
    
    /**
     * Get the average interval.  Call {@link #update} or {@link #stop} before calling to this method.
     * 
     * @return Average interval (nanosecs).
     */
    public long getAvgIntervalNanoSeconds() {
        // With no stop() since construction or reset(), intervalNum is 0 and this long division
        // throws ArithmeticException.
        return accumulated / intervalNum;
    }
    
    
    /**
     * Get the average interval.  Call {@link #update} or {@link #stop} before calling to this method.
     * 
     * @return Average interval (millisecs).
     */
    public long getAvgIntervalMilliSeconds() {
        // Integer division truncates: an average of 1,999,999 ns gives 1 ms.
        return getAvgIntervalNanoSeconds() / NANOSECS_PER_MILLISEC;
    }
    
    /**
     * Get the average interval.  Call {@link #update} or {@link #stop} before calling to this method.
     * 
     * @return Average interval (secs).
     */
    public long getAvgIntervalSeconds() {
        return getAvgIntervalNanoSeconds() / NANOSECS_PER_SEC;
    }    
    
    
    /**
     * Get the maximum interval since last reset (nanosecs).
     * 
     * @return Interval length.
     */
    public long getMaxIntervalNanoSeconds() {
        return maxInterval;
    }
    
    /**
     * Get the maximum interval since last reset (millisecs).
     * 
     * @return Interval length.
     */    
    public long getMaxIntervalMilliSeconds() {
        return getMaxIntervalNanoSeconds() / NANOSECS_PER_MILLISEC;
    }
    
    /**
     * Get the maximum interval since last reset (secs).
     * 
     * @return Interval length.
     */    
    public long getMaxIntervalSeconds() {
        return getMaxIntervalNanoSeconds() / NANOSECS_PER_SEC;
    }
    
    
    /**
     * Return length of last interval (nanosecs).
     * 
     * @return length of last interval
     */
    public long getLastIntervalNanoSeconds() {
        return lastInterval;
    }
    
    
    /**
     * Return length of last interval (millisecs).
     * 
     * @return length of last interval
     */
    public long getLastIntervalMilliSeconds() {
        return getLastIntervalNanoSeconds() / NANOSECS_PER_MILLISEC;
    }
    
    
    /**
     * Return length of last interval (secs).
     * 
     * @return length of last interval
     */
    public long getLastIntervalSeconds() {
        return getLastIntervalNanoSeconds() / NANOSECS_PER_SEC;
    }    
    
    
    /**
     * Get elapsed time (nanosecs).
     * 
     * @return Elapsed nanosecs.
     */
    public long getElapsedNanoSeconds() {
        // This is the sum of recorded intervals only; time since the last start() or stop() is not
        // included until the next stop().
        return accumulated;
    }
    
    
    /**
     * Get elapsed time (millisecs).
     * 
     * @return Elapsed millisecs.
     */
    public long getElapsedMilliSeconds() {
        return getElapsedNanoSeconds() / NANOSECS_PER_MILLISEC;
    }

    
    /**
     * Get elapsed time (secs).
     * 
     * @return Elapsed secs.
     */    
    public long getElapsedSeconds() {
        return getElapsedNanoSeconds() / NANOSECS_PER_SEC;
    }    
    
    /**
     * Get the count of items per second.  Call {@link #update} or {@link #stop} before calling to this method.
     * 
     * @param numberOfItems Items count.
     * @return Items per second.
     */
    public double getItemsPerSecond(long numberOfItems) {
        long elapsed = getElapsedNanoSeconds();
        // Returns 0 instead of dividing by a zero elapsed time. For example, 500 items over
        // 250,000,000 ns is 500 / 0.25 = 2000 items per second.
        return elapsed > 0 ? (double) numberOfItems / ((double) elapsed / (double) NANOSECS_PER_SEC) : 0;
    }
    
    
    /**
     * Get the time required for processing the item.  Call {@link #update} or {@link #stop} before calling to this method.
     * 
     * @param numberOfItems Items count.
     * @return Nanosecs per item.
     */
    public double getNanoSecondsPerItem(long numberOfItems) {
        return getXxxPerItem(numberOfItems, 1);
    }
    
    
    /**
     * Get the time required for processing the item.  Call {@link #update} or {@link #stop} before calling to this method.
     * 
     * @param numberOfItems Items count.
     * @return Microsecs per item.
     */
    public double getMicroSecondsPerItem(long numberOfItems) {
        return getXxxPerItem(numberOfItems, NANOSECS_PER_MICROSEC);
    }
    
    
    /**
     * Get the time required for processing the item.  Call {@link #update} or {@link #stop} before calling to this method.
     * 
     * @param numberOfItems Items count.
     * @return Millisecs per item.
     */
    public double getMilliSecondsPerItem(long numberOfItems) {
        return getXxxPerItem(numberOfItems, NANOSECS_PER_MILLISEC);
    }
    
    
    /**
     * Get the time required for processing the item.  Call {@link #update} or {@link #stop} before calling to this method.
     * 
     * @param numberOfItems Items count.
     * @return Seconds per item.
     */
    public double getSecondsPerItem(long numberOfItems) {
        return getXxxPerItem(numberOfItems, NANOSECS_PER_SEC);
    }    
    
    
    
    /**
     * coef is the number of nanoseconds in the wanted unit: 1, 1000, 1,000,000 or 1,000,000,000.
     */
    private double getXxxPerItem(long numberOfItems, long coef) {
        long elapsed = getElapsedNanoSeconds();
        return getXxxPerItem(elapsed, numberOfItems, coef);
    }
    
    
    /**
     * Get the time required for processing the item.
     * 
     * @param elapsed Elapsed time (nanosecs).
     * @param numberOfItems Items count.
     * @return Nanosecs per item.
     */
    public static double getNanoSecondsPerItem(long elapsed, long numberOfItems) {
        return getXxxPerItem(elapsed, numberOfItems, 1);
    }
    
    
    /**
     * Get the time required for processing the item.
     * 
     * @param elapsed Elapsed time (nanosecs).
     * @param numberOfItems Items count.
     * @return Microsecs per item.
     */
    public static double getMicroSecondsPerItem(long elapsed, long numberOfItems) {
        return getXxxPerItem(elapsed, numberOfItems, NANOSECS_PER_MICROSEC);
    }
    
    
    /**
     * Get the time required for processing the item.
     * 
     * @param elapsed Elapsed time (nanosecs).
     * @param numberOfItems Items count.
     * @return Millisecs per item.
     */
    public static double getMilliSecondsPerItem(long elapsed, long numberOfItems) {
        return getXxxPerItem(elapsed, numberOfItems, NANOSECS_PER_MILLISEC);
    }
    
    
    /**
     * Get the time required for processing the item.
     * 
     * @param elapsed Elapsed time (nanosecs).
     * @param numberOfItems Items count.
     * @return Seconds per item.
     */
    public static double getSecondsPerItem(long elapsed, long numberOfItems) {
        return getXxxPerItem(elapsed, numberOfItems, NANOSECS_PER_SEC);
    }    
    
    
    
    private static double getXxxPerItem(long elapsed, long numberOfItems, long coef) {
        // A count of zero or less gives 0. The math is in double, so fractions are kept: 3,000,000
        // ns with coef 1,000,000 over 4 items gives 0.75 ms per item.
        return numberOfItems > 0 ? ((double) elapsed/ (double) coef) / (double) numberOfItems : 0;
    }    
    
    
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PrecisionTimer{");
        sb.append("startTime=").append(startTime);
        sb.append(", stopTime=").append(stopTime);
        sb.append(", accumulated=").append(accumulated);
        sb.append(", maxInterval=").append(maxInterval);
        sb.append(", lastInterval=").append(lastInterval);
        sb.append(", intervalNum=").append(intervalNum);
        sb.append('}');
        return sb.toString();
    }
    
}
