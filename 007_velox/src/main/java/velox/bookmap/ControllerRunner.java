/*
 * Runnable that calls generate on the given event source, so it can run on another thread.
 */
package velox.bookmap;

final class ControllerRunner implements Runnable {
	private AbstractEventSource controller;

	ControllerRunner(AbstractEventSource controller) {
		this.controller = controller;
	}

	public final void run() {
		this.controller.generate();
	}
}
