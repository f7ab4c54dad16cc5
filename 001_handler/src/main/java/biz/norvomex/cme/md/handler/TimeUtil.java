/*
 * Reads a monotonic nanosecond clock and converts between nanoseconds and milliseconds, truncating
 * toward zero: 2,500,000 ns gives 2 ms.
 */
package biz.norvomex.cme.md.handler;

final class TimeUtil {
	private static long NANOS_PER_SECOND = 1000 * 1000 * 1000;

	public static long currentNanos() {
		return System.nanoTime();
	}

	public static long nanosToMillis(long nanos) {
		return nanos / (NANOS_PER_SECOND / 1000);
	}

	public static long millisToNanos(long millis) {
		return millis * (NANOS_PER_SECOND / 1000);
	}
}
