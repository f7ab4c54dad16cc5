/*
 * Menu action that removes the column under the last click from the table's column model; the
 * mouse handler enables it only while more than two columns exist.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.table.TableColumn;

final class HideColumnAction implements ActionListener {
   private ChartMouseHandler2 owner;

   HideColumnAction(ChartMouseHandler2 owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      int index = owner.notesPanel.getColumnIndexAt(owner.lastClickPoint);
      TableColumn col = owner.notesPanel.table.getColumnModel().getColumn(index);
      owner.notesPanel.table.getColumnModel().removeColumn(col);
   }
}
