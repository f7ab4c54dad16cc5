/*
 * Copies the Inverse Display checkbox state into the dialog's column and runs the change callback.
 * The box is enabled only while Split Display is on.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listener to handle the Inverse flag. */
final class InverseListener implements ActionListener {

   private ColumnFormatDialog owner;

   InverseListener(final ColumnFormatDialog owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(final ActionEvent e) {
      owner.column.setInverse(owner.inverseBox.isSelected());
      owner.onChange.run();
   }
}
