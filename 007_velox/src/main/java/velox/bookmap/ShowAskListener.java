/*
 * Copies the Show Ask checkbox state into the dialog's column and runs the change callback, so the
 * chart reflects it at once.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listener to handle the ASK flag. */
final class ShowAskListener implements ActionListener {

   private ColumnFormatDialog owner;

   ShowAskListener(final ColumnFormatDialog owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(final ActionEvent e) {
      owner.column.setShowAsk(owner.showAskBox.isSelected());
      owner.onChange.run();
   }
}
