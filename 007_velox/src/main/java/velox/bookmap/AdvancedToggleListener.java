/*
 * Shows or hides the advanced part of an auto contrast dialog when its label is clicked. While the
 * pointer is over the label, it shows a hand cursor.
 */
package velox.bookmap;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

final class AdvancedToggleListener extends MouseAdapter
{
    private AutoContrastDialog owner;
    private JLabel label;

    AdvancedToggleListener(AutoContrastDialog owner, JLabel label) {
        this.owner = owner;
        this.label = label;
    }

    @Override
    public final void mouseEntered(MouseEvent event) {
        // The hand cursor shows while the pointer is over the label.
        this.label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    public final void mouseExited(MouseEvent event) {
        this.label.setCursor(Cursor.getDefaultCursor());
    }

    @Override
    public final void mouseClicked(MouseEvent event) {
        // The text is chosen from the old flag. When the section was visible it is about to hide,
        // so the label offers to show it again.
        this.label.setText(this.owner.advancedVisible ? "Show Advanced Settings ..." : "Hide Advanced Settings ...");
        this.owner.setAdvancedVisible(this.owner.advancedVisible = !this.owner.advancedVisible);
        // pack() resizes the dialog to fit the section that was just shown or hidden.
        this.owner.pack();
    }
}
