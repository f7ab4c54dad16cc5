/*
 * Task that throws a CriticalException, carrying the exception information's text, on whatever
 * thread runs it. The loader's worker queue runs each task on a fresh thread.
 */
package velox.bookmap;

import velox.structuredexceptionhook.StructuredExceptionInformation;

final class ExceptionThrower implements Runnable {
	private StructuredExceptionInformation information;

	ExceptionThrower(ExceptionHookCallback callback, StructuredExceptionInformation information) {
		this.information = information;
	}

	public final void run() {
		throw new CriticalException(this.information.toString(), true);
	}
}
