/*
 * Disposes the owning LimitDepthDialog when its close control fires, taking no other action.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listener to handle closing a limit depth dialog. */
final class LimitDepthCloseListener implements ActionListener {

   private LimitDepthDialog owner;

   LimitDepthCloseListener(final LimitDepthDialog owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(final ActionEvent e) {
      owner.dispose();
   }
}
