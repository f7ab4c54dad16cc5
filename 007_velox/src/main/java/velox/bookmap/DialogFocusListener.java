package velox.bookmap;

import java.awt.KeyboardFocusManager;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class DialogFocusListener extends ComponentAdapter {

    private EscapableDialog dialog;
    private KeyboardFocusManager focusManager;
    private boolean shownBefore;

    DialogFocusListener(EscapableDialog dialog)
      {
        // Uses the focus manager current when the dialog is created.
        focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        this.dialog = dialog;
      }

    /**
     * Centring runs on the first show only; the dispatcher is registered on every show.
     */
    public final void componentShown(ComponentEvent event)
      {      
    	  if ( dialog.centered && !shownBefore )
    	        dialog.setLocationRelativeTo(dialog.getOwner());
    	  
        // Stays attached so componentHidden runs; later shows do not re-centre.
        shownBefore = true;
        focusManager.addKeyEventDispatcher(dialog);
      }

    public final void componentHidden(ComponentEvent event)
      {
        focusManager.removeKeyEventDispatcher(dialog);
      }
  }
