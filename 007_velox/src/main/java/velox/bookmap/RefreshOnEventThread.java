/*
 * Event-thread step of DelayedRefresh that calls refreshTree on the dialog the task holds.
 */
package velox.bookmap;

final class RefreshOnEventThread implements Runnable {
    private DelayedRefresh task;

    RefreshOnEventThread(DelayedRefresh task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.dialog.refreshTree();
    }
}
