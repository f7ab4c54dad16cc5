/*
 * Writes the Split Display state into the column, then re-enables dependent controls so the dialog
 * matches the split state.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listener to handle the "Split Display" menu. */
final class SplitListener implements ActionListener {

   private ColumnFormatDialog owner;

   SplitListener(final ColumnFormatDialog owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(final ActionEvent e) {
      final boolean split = owner.splitBox.isSelected();
      owner.column.setSplit(split);
      // Split on enables Inverse and disables alignment; split off does the reverse, matching the
      // constructor's initial setup.
      owner.inverseBox.setEnabled(split);
      owner.setAlignmentEnabled(!split);
      owner.onChange.run();
   }
}
