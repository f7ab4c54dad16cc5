package velox.bookmap;

import velox.structuredexceptionhook.StructuredExceptionHook;

public final class ShutdownTask implements Runnable
{
	@Override
	public final void run()
	{
		// apply the watchdog to this thread
		// if *it* doesn't finish in time, kill the process
		
		StructuredExceptionHook.scheduleProcessKill(7L);
		
		try
		{
			Logger2.info("Save application state.");
			
			AppSettings.save();
			AppSettings2.getInstance().saveGeneralSettings();
		}
		catch (Exception e)
		{
			Logger2.error("", e);
		}
		finally
		{
			try
			{
				// Runs even if saving fails. Its own errors go to stderr because the logger may
				// already be gone.
				Logger2.shutdown();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
