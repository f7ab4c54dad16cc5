/*
 * Thread whose run executes Main.runExitTasks.
 */
package velox.bookmap;

import velox.ib.Main;

public final class MainThread extends Thread
{
    @Override
    public final void run()
    {
    	Main.runExitTasks();
    }
}
