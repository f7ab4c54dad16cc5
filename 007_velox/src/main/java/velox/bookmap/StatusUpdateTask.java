/*
 * Shows which file the conversion thread has reached. fileIndex is 1-based, so the second of five
 * files shows Converting file 2/5.
 */
package velox.bookmap;

final class StatusUpdateTask implements Runnable
{
    private FeedConverterDialog dialog;
    private int fileIndex;

    StatusUpdateTask(FeedConverterDialog feedconverterdialog, int i)
    {
        dialog = feedconverterdialog;
        fileIndex = i;
    }

    @Override
    public final void run()
    {
        dialog.statusLabel.setText(String.format("Converting file %d/%d", fileIndex, dialog.selectedFiles.length));
    }
}
