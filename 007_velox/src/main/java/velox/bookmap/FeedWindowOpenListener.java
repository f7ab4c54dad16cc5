/*
 * Starts the conversion when the converter dialog opens. It shows a multi-select load dialog and
 * stores the picks in the converter dialog, then either launches a ConversionTask thread or
 * disposes the dialog when nothing was chosen.
 */
package velox.bookmap;

import java.awt.FileDialog;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

final class FeedWindowOpenListener extends WindowAdapter
{
    private FeedConverterDialog dialog;

    FeedWindowOpenListener(FeedConverterDialog feedconverterdialog)
    {
        super();
        dialog = feedconverterdialog;
    }

    @Override
    public final void windowOpened(WindowEvent windowevent)
    {
        FileDialog filechooser = new FileDialog(dialog, "Select feed file for conversion...",
            FileDialog.LOAD);

        try
        {
            // Resolves the relative Feeds folder against the working directory. If that fails, the
            // error is only logged and the chooser still opens.
            filechooser.setDirectory(new File("..\\Feeds\\").getCanonicalPath());
            Logger2.info("feed_dir", filechooser.getDirectory());
        } catch (IOException ex)
        {
            Logger2.error("", ex);
        }

        filechooser.setFile(dialog.recordUnencrypted ? "feed_*.bmf" : "feed_*.txt");
        filechooser.setMultipleMode(true);
        // setVisible blocks until the user closes the load dialog, so getFiles then holds the
        // final choice.
        filechooser.setVisible(true);
        dialog.selectedFiles = filechooser.getFiles();

        if (dialog.selectedFiles.length > 0)
        {
            dialog.conversionThread = new Thread(new ConversionTask(dialog));
            dialog.conversionThread.start();
        } else
            dialog.dispose();
    }
}
