/*
 * Menu action that opens the note editor for the price row and column recorded by the mouse
 * handler's last click.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NoteEditAction implements ActionListener {
   private ChartMouseHandler2 owner;

   NoteEditAction(ChartMouseHandler2 owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      CustomNoteDialog noteDialog = new CustomNoteDialog(owner.panel, owner.notesPanel.chart, owner.hoverRow, owner.selectedColumn, owner.settings);
      noteDialog.setVisible(true);
   }
}
