/*
 * Worker that imports a CSV of custom notes for one column. NoteReader parses the file using the
 * chart's tick size, and a NoteCollector fills a list with the notes. A non-empty list is handed
 * to ApplyCheckTask on the Swing event thread. A missing file or a parse error ends the run with
 * an error dialog.
 */
package velox.bookmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import velox.opengl.painter.data.Note;

final class CustomNotesImporter implements Runnable {
   private File file;
   String instrument;
   final int columnIndex;
   final ChartMouseHandler2 owner;

   CustomNotesImporter(ChartMouseHandler2 owner,  File file, int columnNumber) {
      this.owner = owner;
      this.file = file;
      this.columnIndex = columnNumber;
      // The instrument key is captured at construction, before the import thread starts.
      this.instrument = owner.notesPanel.chart.key;
   }
   
   @Override
   public final void run() {
      List<Note> notes = new ArrayList<Note>();
      try {
         NoteReader r = new NoteReader(new FileReader(file), owner.notesPanel.chart.data.tickSize);
         // Fields are separated by commas.
         r.read(",", new NoteCollector(this, notes));
      } catch (FileNotFoundException e) {
         JOptionPane.showMessageDialog(owner.panel, "File not found: " + file.getAbsolutePath(), "File read error", JOptionPane.ERROR_MESSAGE);
         return;
      } catch (ImportException e) {
         JOptionPane.showMessageDialog(owner.panel, "File parsing error: \n"  + e.getMessage(), "File parse error", JOptionPane.ERROR_MESSAGE);
         return;
      }
      if (!notes.isEmpty()) {
         // Applying is deferred to the event thread because this code runs on the worker thread
         // started by the import action.
         SwingUtilities.invokeLater(new ApplyCheckTask(this, notes));
      } else {
         // An empty result, whether from an empty file or from no notes for this instrument, only
         // shows an information message.
         JOptionPane.showMessageDialog(owner.panel, "No custom notes found for this instrument.", "File parser", JOptionPane.INFORMATION_MESSAGE);
      }
   }
}
