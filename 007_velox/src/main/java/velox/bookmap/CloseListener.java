/*
 * Disposes the owning ColumnFormatDialog when its Close button is pressed, leaving the column
 * settings as already applied.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listener to handles closing a Dialog. */
final class CloseListener implements ActionListener {

   private ColumnFormatDialog owner;

   CloseListener(final ColumnFormatDialog owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(final ActionEvent e) {
      owner.dispose();
   }
}
