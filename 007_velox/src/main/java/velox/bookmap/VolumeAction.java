/*
 * Menu action that turns the clicked column into a volume profile while keeping its accumulation
 * mode: a raw type becomes SVP and any other becomes CVP.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class VolumeAction implements ActionListener {
   private ChartMouseHandler2 owner;

   VolumeAction(ChartMouseHandler2 owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      ColumnType type = ColumnType.valueOf(owner.selectedCell.settings.getType()).isRaw() ? ColumnType.SVP : ColumnType.CVP;
      owner.selectedCell.setColumnType(type);
      owner.notesPanel.updateNotes();
   }
}
