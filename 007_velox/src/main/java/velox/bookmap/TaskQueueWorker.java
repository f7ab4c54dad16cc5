/*
 * Worker loop for the exception task queue. It holds the queue's lock, starts each queued task on
 * a new thread, and waits while the queue is empty.
 */
package velox.bookmap;

final class TaskQueueWorker implements Runnable {
	public final void run() {
		try {
			synchronized(StructuredExceptionHookLoader.taskQueue) {
				while(true) {
					if(StructuredExceptionHookLoader.taskQueue.size() > 0) {
						Runnable r = StructuredExceptionHookLoader.taskQueue.peek();
						new Thread(r).start();
						StructuredExceptionHookLoader.taskQueue.remove();
					} else {
						// wait releases the lock, so submit can add a task and notify.
						StructuredExceptionHookLoader.taskQueue.wait();
					}
				}
			}
		} catch (InterruptedException e) {
			// An interrupt ends the worker thread with a RuntimeException.
			throw new RuntimeException(e);
		}
	}
}
