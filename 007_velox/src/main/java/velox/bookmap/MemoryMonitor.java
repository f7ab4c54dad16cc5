/*
 * Tracks an estimated byte count shared process-wide under a lock. start schedules a
 * MemoryReduceTask every five seconds, which asks the registered reducer to shrink usage once
 * usage reaches 500,000,000 bytes.
 */
package velox.bookmap;

import java.util.Timer;

public final class MemoryMonitor
{
	private static final Object lock = new Object();

	static long usedBytes = 0;
	static MemoryReducer cleaner = null;

	public static void start(MemoryReducer reducer)
	{
		cleaner = reducer;
		new Timer().schedule(new MemoryReduceTask(), 5000, 5000);
	}

	public static boolean isBelowLimit()
	{
		synchronized(lock)
		{
			return usedBytes < 500000000L;
		}
	}

	public static void addUsage(long size)
	{
		synchronized(lock)
		{
			usedBytes += size;
		}
	}

	public static void releaseUsage(long size)
	{
		synchronized(lock)
		{
			usedBytes -= size;
		}
	}
}
