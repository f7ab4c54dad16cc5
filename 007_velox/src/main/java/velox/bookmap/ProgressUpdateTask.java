/*
 * Carries one percentage from the conversion thread and applies it to the progress bar on the
 * event thread.
 */
package velox.bookmap;

final class ProgressUpdateTask implements Runnable
{
    private FeedConverterDialog dialog;
    private int percent;

    ProgressUpdateTask(FeedConverterDialog feedconverterdialog, int i)
    {
        dialog = feedconverterdialog;
        percent = i;
    }
    @Override
    public final void run()
    {
        dialog.progressBar.setValue(percent);
    }
}
