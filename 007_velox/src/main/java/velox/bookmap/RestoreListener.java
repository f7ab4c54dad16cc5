package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listener to handle the refresh rate back to 25ms. */
final class RestoreListener implements ActionListener {

   private RefreshRateDialog owner;

   RestoreListener(final RefreshRateDialog owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(final ActionEvent e) {
      // setValue fires the change listener only when the value differs, so the direct call applies
      // 25 in every case.
      owner.spinner.setValue(25);
      RefreshRateDialog.setRefreshRate(25);
   }
}
