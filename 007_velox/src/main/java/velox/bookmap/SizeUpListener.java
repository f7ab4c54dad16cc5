/*
 * Up button handler that raises the popup's centre size by 3, clamps it to 8..993 and rebuilds the
 * visible list.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SizeUpListener implements ActionListener {
    private SizePickerPopup popup;

    SizeUpListener(SizePickerPopup popup)
      {
        this.popup = popup;
      }

    public final void actionPerformed(ActionEvent event)
      {
        popup.currentSize = popup.currentSize + 3;
        popup.clampSize();
        popup.rebuildList();
      }
  }
