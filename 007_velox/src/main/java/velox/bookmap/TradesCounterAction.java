/*
 * Menu action that turns the clicked column into a trades counter while keeping its accumulation
 * mode: a raw type becomes STC and any other becomes CTC.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TradesCounterAction implements ActionListener {
   private ChartMouseHandler2 owner;

   TradesCounterAction(ChartMouseHandler2 owner) {
      this.owner = owner;   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      ColumnType type = ColumnType.valueOf(owner.selectedCell.settings.getType()).isRaw() ? ColumnType.STC : ColumnType.CTC;
      owner.selectedCell.setColumnType(type);
      owner.notesPanel.updateNotes();
   }
}
