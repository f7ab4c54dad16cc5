/*
 * Menu action that switches the clicked column to the quotes delta type, then calls updateNotes to
 * refresh the panel.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QuotesDeltaAction implements ActionListener {
   
   private ChartMouseHandler2 owner;

   QuotesDeltaAction(ChartMouseHandler2 owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      this.owner.selectedCell.setColumnType(ColumnType.DELTA);
      this.owner.notesPanel.updateNotes();
   }
}
