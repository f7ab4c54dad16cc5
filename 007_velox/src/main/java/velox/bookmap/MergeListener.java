/*
 * Runs the resolver's merge callback, then disposes the notes conflict dialog.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listener to handle the Merge button in the Note conflict dialog. */
final class MergeListener implements ActionListener {

   private ConflictResolver resolver;
   private NotesConflictDialog dialog;

   MergeListener(final NotesConflictDialog dialog, final ConflictResolver resolver) {
      this.dialog = dialog;
      this.resolver = resolver;
   }

   @Override
   public final void actionPerformed(final ActionEvent e) {
      // A null resolver is allowed; Merge then only closes the dialog.
      if (resolver != null) {
         resolver.merge();
      }
      // Dispose runs after the callback, so the callback finishes before the dialog closes.
      dialog.dispose();
   }
}
