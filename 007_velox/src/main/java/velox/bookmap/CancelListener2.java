package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listener to handle the Cancel button in the Note conflict dialog . */
final class CancelListener2 implements ActionListener {

   private ConflictResolver resolver;
   private NotesConflictDialog dialog;

   CancelListener2(final NotesConflictDialog dialog, final ConflictResolver resolver) {
      this.dialog = dialog;
      this.resolver = resolver;
   }

   @Override
   public final void actionPerformed(final ActionEvent e) {
      // Cancel leaves the notes as they are: the resolver is stored here but never called.
      dialog.dispose();
   }
}
