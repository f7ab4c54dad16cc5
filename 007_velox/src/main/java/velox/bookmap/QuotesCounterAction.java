/*
 * Menu action that turns the clicked column into a quotes counter while keeping its accumulation
 * mode: a raw type becomes SQC and any other becomes CQC.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QuotesCounterAction implements ActionListener {
   private ChartMouseHandler2 owner;

   QuotesCounterAction(ChartMouseHandler2 owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      ColumnType type = ColumnType.valueOf(owner.selectedCell.settings.getType()).isRaw() ? ColumnType.SQC : ColumnType.CQC;
      owner.selectedCell.setColumnType(type);
      owner.notesPanel.updateNotes();
   }
}
