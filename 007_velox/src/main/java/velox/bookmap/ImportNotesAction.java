/*
 * Menu action that, for custom note columns only, asks for a CSV file. It then runs the import on
 * a new thread so that parsing happens off the event thread.
 */
package velox.bookmap;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import velox.bookmap.BuildInfo;

final class ImportNotesAction implements ActionListener {
   private ChartMouseHandler2 owner;

   ImportNotesAction(ChartMouseHandler2 owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      ColumnType settingsType = ColumnType.valueOf(owner.selectedCell.settings.getType());
      
      switch(settingsType) {
         case CN:
            FileDialog fd = new FileDialog(owner.panel, "Import custom notes", FileDialog.LOAD);
            fd.setDirectory(BuildInfo.userDir);
            fd.setFile("*.csv");
            fd.setVisible(true);
            // The column is captured now, because selectedColumn changes with the next click while
            // the import runs.
            final int columnNumber = owner.selectedColumn;
            String fileName = fd.getFile();
            // A null file name means the dialog was cancelled.
            if (fileName == null)
               return;
            fileName = fd.getDirectory() + File.separator + fileName;
            File file = new File(fileName);
            Thread t = new Thread(new CustomNotesImporter(owner, file, columnNumber));
            t.start();
            break;
         // Other column types ignore the action.
         default:
            break;
      }
   }
}
