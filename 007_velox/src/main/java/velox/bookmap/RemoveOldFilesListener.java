/*
 * Deletes every source file picked for conversion without checking whether each delete succeeded,
 * then disables the button so the same list is not removed twice.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

final class RemoveOldFilesListener implements ActionListener
{
    private FeedConverterDialog dialog;
    RemoveOldFilesListener(FeedConverterDialog feedconverterdialog)
    {
        dialog = feedconverterdialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent)
    {
        File[] files = dialog.selectedFiles;
        for (File file : files)
            file.delete();
        dialog.removeOldButton.setEnabled(false);
    }
}
