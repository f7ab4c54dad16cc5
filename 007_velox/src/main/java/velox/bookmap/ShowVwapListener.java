/*
 * Copies the Show VWAP line checkbox state into the dialog's column and runs the change callback.
 * The box only fires when the VWAP option is switchable.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listener to handle the VWAP flag. */
final class ShowVwapListener implements ActionListener {

   private ColumnFormatDialog owner;

   ShowVwapListener(final ColumnFormatDialog owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(final ActionEvent e) {
      owner.column.setShowVwap(owner.showVwapBox.isSelected());
      owner.onChange.run();
   }
}
