/*
 * Down button handler that lowers the popup's centre size by 3, clamps it to 8..993 and rebuilds
 * the visible list.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SizeDownListener implements ActionListener {
    private SizePickerPopup popup;

    SizeDownListener(SizePickerPopup popup)
      {
        this.popup = popup;
      }

    public final void actionPerformed(ActionEvent event)
      {
        popup.currentSize = popup.currentSize - 3;
        popup.clampSize();
        popup.rebuildList();
      }
  }
