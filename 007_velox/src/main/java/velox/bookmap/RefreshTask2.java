/*
 * Timer task that reapplies the dialog's contrast curve each time it runs, on the java.util.Timer
 * thread rather than the Swing event thread.
 */
package velox.bookmap;

import java.util.TimerTask;

final class RefreshTask2 extends TimerTask
{
    private AutoContrastDialog owner;

    RefreshTask2(AutoContrastDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.applyContrastCurve();
    }
}
