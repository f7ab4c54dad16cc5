/*
 * Non-focusable, transparent 250 by 80 window that shows the lines array through an
 * InfoPopupPanel; callers set lines and needsResize, and the panel writes the measured textWidth
 * back here.
 */
package velox.bookmap;

import java.awt.Color;
import java.awt.Frame;

import javax.swing.JPanel;
import javax.swing.JWindow;

final class InfoPopup extends JWindow {

    private JPanel content;
    String[] lines;
    boolean needsResize = false;
    int textWidth = 0;

    public InfoPopup(BookmapPanel panel, Frame frame) {
        super(frame);
        this.setFocusable(false);
        this.setSize(250, 80);
        this.setBackground(new Color(0, 0, 0, 0));
        this.setLocationRelativeTo(null);

        content = new InfoPopupPanel(this, panel);
        this.setContentPane(content);
    }
}
