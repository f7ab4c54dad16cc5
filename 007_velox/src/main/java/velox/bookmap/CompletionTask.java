/*
 * Runs on the event thread once the conversion loop ends, setting the final status text and
 * enabling the button that deletes the source files.
 */
package velox.bookmap;

final class CompletionTask implements Runnable
{
    private FeedConverterDialog dialog;
    CompletionTask(FeedConverterDialog feedconverterdialog) {
        dialog = feedconverterdialog;
    }

    @Override
    public final void run()
    {
        dialog.statusLabel.setText("Converted succesfully");
        dialog.removeOldButton.setEnabled(true);
    }
}
