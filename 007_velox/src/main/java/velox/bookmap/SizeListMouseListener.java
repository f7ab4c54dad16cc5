/*
 * On a left-button release with an entry selected, reports the chosen number together with the
 * popup's sizes array to the size listener and hides the popup; other buttons, or no selection, do
 * nothing.
 */
package velox.bookmap;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

final class SizeListMouseListener extends MouseAdapter {
    private SizePickerPopup popup;

    SizeListMouseListener(SizePickerPopup popup)
      {
        this.popup = popup;
      }

    public final void mouseReleased(MouseEvent event)
      {
        Integer selectedValue = (Integer)popup.sizeList.getSelectedValue();
        if(selectedValue != null && SwingUtilities.isLeftMouseButton(event))
        {
          popup.sizeListener.sizeSelected(popup.sizes, selectedValue.intValue());
      
          popup.setVisible(false);
        }
      }
  }
