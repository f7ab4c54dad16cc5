/*
 * Menu action that switches the clicked column to the JS notes type, then calls updateNotes to
 * refresh the panel.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class JsNotesAction implements ActionListener {
   private ChartMouseHandler2 owner;

   JsNotesAction(ChartMouseHandler2 owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      this.owner.selectedCell.setColumnType(ColumnType.JS);
      this.owner.notesPanel.updateNotes();
   }
}
