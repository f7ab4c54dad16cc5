/*
 * `TimerTask` adapter that calls the listener's `tick` each time the timer runs it.
 */
package velox.bookmap;

import java.util.TimerTask;

public final class TimerCallbackTask extends TimerTask {

    private TickListener callback;

    public TimerCallbackTask(TickListener callback) {
        super();
        this.callback = callback;
    }

    @Override
    public final void run() {
        TickListener cb = this.callback;
        long timestamp = System.currentTimeMillis();
        // An exception thrown by `tick` is not caught here, and for `java.util.Timer` it ends the
        // timer thread and its later runs.
        cb.tick();
    }
}
