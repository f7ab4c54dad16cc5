/*
 * Menu action that inserts a column at the clicked position, built as a new ColumnSettings from
 * the clicked column's settings and passed to updateColumn.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import velox.config.beans.ColumnSettings;

final class InsertColumnAction implements ActionListener {
   private ChartMouseHandler2 owner;

   InsertColumnAction(ChartMouseHandler2 owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      int index = owner.notesPanel.getColumnIndexAt(owner.lastClickPoint);
      this.owner.notesPanel.updateColumn(new ColumnSettings(owner.selectedCell.settings), index);
   }
}
