/*
 * Timer task that calls the registered reducer once when the limit is reached, logging usage
 * before and after.
 */
package velox.bookmap;

import java.util.TimerTask;

final class MemoryReduceTask extends TimerTask
{
    @Override
    public void run()
    {
        if(!MemoryMonitor.isBelowLimit())
        {
        	Logger2.info("start reduce memory: ", MemoryMonitor.usedBytes);
        	MemoryMonitor.cleaner.reduce();
        	Logger2.info("end reduce memory: ", MemoryMonitor.usedBytes);
        }
    }
}
