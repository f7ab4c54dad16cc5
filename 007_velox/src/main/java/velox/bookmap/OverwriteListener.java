/*
 * Runs the resolver's overwrite callback, then disposes the notes conflict dialog.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listener to handle the Overwrite button in the Note conflict dialog. */
final class OverwriteListener implements ActionListener {

   private ConflictResolver resolver;
   private NotesConflictDialog dialog;

   OverwriteListener(final NotesConflictDialog dialog, final ConflictResolver resolver) {
      this.dialog = dialog;
      this.resolver = resolver;
   }

   @Override
   public final void actionPerformed(final ActionEvent e) {
      // A null resolver is allowed; Overwrite then only closes the dialog, like Cancel.
      if (resolver != null) {
         resolver.overwrite();
      }
      // Dispose runs after the callback, so the callback finishes before the dialog closes.
      dialog.dispose();
   }
}
