/*
 * Mouse listener that opens a popup menu on the platform's popup gesture, but only when the click
 * lands on bare toolbar panel area rather than on one of its children.
 */
package velox.bookmap;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

final class PopupTriggerListener extends MouseAdapter {

    private JPopupMenu popupMenu;
    private ChartToolBar toolBar;

    PopupTriggerListener(ChartToolBar _this, JPopupMenu popupMenu) {
        this.toolBar = _this;
        this.popupMenu = popupMenu;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        // Checked on press and release as well as click because the event that carries the popup trigger
        // differs by platform.
        showPopupIfTrigger(e);
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        showPopupIfTrigger(e);
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        showPopupIfTrigger(e);
    }

    private void showPopupIfTrigger(MouseEvent e) {
        if (e.isPopupTrigger()) {
            // The event point is read as toolbar coordinates, so the hit test is correct only when
            // this listener is registered on the toolbar itself.
            java.awt.Point p = e.getPoint();
            Component c = SwingUtilities.getDeepestComponentAt(toolBar, p.x, p.y);
            if (c != null && c == toolBar.toolbarPanel) {
                popupMenu.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }
}
