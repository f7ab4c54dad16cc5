/*
 * Receives structured exception reports from the exception hook. It queues a task that rethrows
 * each report as a CriticalException with StructuredExceptionHookLoader, then blocks the reporting
 * thread on this object's monitor.
 */
package velox.bookmap;

import velox.structuredexceptionhook.StructuredExceptionCallback;
import velox.structuredexceptionhook.StructuredExceptionInformation;

public final class ExceptionHookCallback implements StructuredExceptionCallback {
	@Override
	public final void handleException(StructuredExceptionInformation information) {
		ExceptionThrower et = new ExceptionThrower(this, information);
		StructuredExceptionHookLoader.submit(et);
		try {
			synchronized (this) {
				// Holds the reporting thread until another thread notifies this instance. The
				// exception itself is thrown on the worker's new thread.
				wait();
			}
		}
		catch (InterruptedException e) {
			Logger2.error("This should never happen", (Throwable) e);
		}
	}
}
