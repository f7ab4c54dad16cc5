/*
 * Copies the Show Bid checkbox state into the dialog's column and runs the change callback, so the
 * chart reflects it at once.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listener to handle the BID flag. */
final class ShowBidListener implements ActionListener {

   private ColumnFormatDialog owner;

   ShowBidListener(final ColumnFormatDialog owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(final ActionEvent e) {
      owner.column.setShowBid(owner.showBidBox.isSelected());
      owner.onChange.run();
   }
}
