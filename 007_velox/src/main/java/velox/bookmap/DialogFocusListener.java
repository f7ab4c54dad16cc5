package velox.bookmap;

import java.awt.KeyboardFocusManager;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class DialogFocusListener extends ComponentAdapter {

    private EscapableDialog dialog;
    private KeyboardFocusManager focusManager;

    DialogFocusListener(EscapableDialog dialog)
      {
        // Uses the focus manager current when the dialog is created.
        focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        this.dialog = dialog;
      }

    /**
     * Centring and dispatcher registration run on the first show only.
     */
    public final void componentShown(ComponentEvent event)
      {      
    	  if ( dialog.centered )
    	        dialog.setLocationRelativeTo(dialog.getOwner());
    	  
        // Removes itself so later shows neither re-centre nor register the dispatcher again.
        dialog.removeComponentListener(this);
        focusManager.addKeyEventDispatcher(dialog);
      }

    public final void componentHidden(ComponentEvent event)
      {
        focusManager.removeKeyEventDispatcher(dialog);
      }
  }
