/*
 * Menu action that switches the clicked column to the current order book type, then calls
 * updateNotes so the panel reflects it.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CurrentOrderBookAction implements ActionListener {
   private ChartMouseHandler2 owner;

   CurrentOrderBookAction(ChartMouseHandler2 owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      ColumnType type = ColumnType.COB;
      this.owner.selectedCell.setColumnType(type);
      this.owner.notesPanel.updateNotes();
   }
}
