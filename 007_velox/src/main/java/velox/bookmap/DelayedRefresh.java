/*
 * Runs on a background thread from addInstrument: it waits 150 ms so that further added
 * instruments can collect, then runs the dialog's tree rebuild on the Swing event thread.
 */
package velox.bookmap;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

final class DelayedRefresh implements Runnable {
    final AddInstrumentDialog dialog;

    DelayedRefresh(AddInstrumentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        try {
            // wait small amount
            Thread.sleep(150);

            // Blocks this thread until refreshTree has finished on the event thread.
            SwingUtilities.invokeAndWait(new RefreshOnEventThread(this));
        } catch (InterruptedException | InvocationTargetException ex) {
            Logger2.error("", ex);
        }
    }
}
