package velox.bookmap;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Listener to apply the refresh period chosen in the spinner. */
final class RefreshRateChangeListener implements ChangeListener {

   private RefreshRateDialog owner;

   RefreshRateChangeListener(final RefreshRateDialog owner) {
      this.owner = owner;
   }

   @Override
   public final void stateChanged(final ChangeEvent e) {
      // The cast assumes the spinner model holds Integer values, that is, that it was built from
      // int arguments.
      RefreshRateDialog.setRefreshRate((Integer) owner.spinner.getValue());
   }
}
