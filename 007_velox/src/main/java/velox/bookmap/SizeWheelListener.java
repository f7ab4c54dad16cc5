/*
 * Moves the picker's centre size one step per wheel notch and rebuilds the list.
 */
package velox.bookmap;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

final class SizeWheelListener implements MouseWheelListener {
    private SizePickerPopup popup;

    SizeWheelListener(SizePickerPopup popup)
      {
        this.popup = popup;
      }

    public final void mouseWheelMoved(MouseWheelEvent event)
      {
        // Rotation is negative when the wheel turns away from the user, so that direction raises
        // the size.
        popup.currentSize = popup.currentSize - event.getWheelRotation();
        popup.clampSize();
        popup.rebuildList();
        event.consume();
      }
  }
