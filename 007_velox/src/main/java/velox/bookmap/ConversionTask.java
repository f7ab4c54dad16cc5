/*
 * Converts each file the user picked, on a worker thread, by copying it line by line into a new
 * file beside it; the dialog's recordUnencrypted flag chooses both the reader and the output
 * suffix. Every Swing update goes through SwingUtilities.invokeAndWait with the small status,
 * progress and completion tasks, so the worker waits until the label or bar has been set. The
 * dialog's cancelled flag, which dispose sets, is checked before each file and each line, and on
 * cancel the partial output file is deleted.
 */
package velox.bookmap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.nio.channels.FileChannel;

import javax.swing.SwingUtilities;

final class ConversionTask implements Runnable
{
    private FeedConverterDialog dialog;

    ConversionTask(FeedConverterDialog feedconverterdialog)
    {
        dialog = feedconverterdialog;
    }

    @Override
    public final void run()
    {
        final String lineSeparator = System.getProperty("line.separator");

        try
        {
            for (int i = 0; i < dialog.selectedFiles.length && !dialog.cancelled; i++)
            {
                SwingUtilities.invokeAndWait(new StatusUpdateTask(dialog, i + 1));

                File inFile = dialog.selectedFiles[i];
                String fileName;
                fileName = inFile.toString();
                // An input named a.txt becomes the base a, giving a.bmf or a.txt as output; any
                // other name is kept whole, so a.bmf with recordUnencrypted gives a.bmf.txt.
                if (fileName.endsWith(".txt")) {
                    fileName = fileName.substring(0, fileName.length() - 4);
                }

                String suffix = dialog.recordUnencrypted ? ".txt" : ".bmf";
                File outFile = new File(fileName + suffix);

                // The raw stream is opened even when the reader comes from TextFiles.open, because
                // its channel's size and position drive the progress percentage.
                try (FileInputStream fis = new FileInputStream(inFile))
                {
                    try (BufferedReader reader = dialog.recordUnencrypted
                            ? TextFiles.open(inFile, Features.allowQuant, Features.allowPlaintextReplay)
                            : new BufferedReader(new InputStreamReader(fis)))
                    {
                        try (LineWriter writer = new LineWriter(outFile, false))
                        {
                            FileChannel channel = fis.getChannel();
                            long size = channel.size();
                            // Counts lines down to the next progress post. Starting at 0 posts on
                            // the first line, and the reset to 5000 then posts once every 5001
                            // lines.
                            int outer = 0;
                            String line;
                            while ((line = reader.readLine()) != null && !dialog.cancelled)
                            {
                                writer.appendText(line).appendText(lineSeparator);
                                outer--;
                                if (outer < 0)
                                {
                                    // Gives the percent of bytes consumed, computed in long so the
                                    // multiply cannot overflow int before the divide; for example,
                                    // position 2,500,000 of size 10,000,000 gives 25.
                                    int progressValue = (int)((100L * channel.position()) / size);
                                    outer = 5000;
                                    SwingUtilities.invokeAndWait(new ProgressUpdateTask(dialog, progressValue));
                                }
                            }
                        }
                    }
                }

                // Runs only after try-with-resources has closed the writer and readers, so the
                // partial output is deleted once no stream holds it.
                if (dialog.cancelled)
                    outFile.delete();
            }
            // Waits for the event thread to apply the final status before the worker ends.
            SwingUtilities.invokeAndWait(new CompletionTask(dialog));
        } catch (IOException | InterruptedException | InvocationTargetException ex)
        {
            // Any failure ends the whole batch, not just the current file. The status text is set
            // with invokeLater, so the worker does not block on the event thread again.
            Logger2.error("Conversion error", ex);
            SwingUtilities.invokeLater(() -> dialog.statusLabel.setText("Conversion error"));
        }
    }
}
