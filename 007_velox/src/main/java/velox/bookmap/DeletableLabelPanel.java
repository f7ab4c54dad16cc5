package velox.bookmap;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Panel intended to show a label and a delete graphical button which can be
 * used to remove it from a panel.
 */
final class DeletableLabelPanel extends JPanel {
    /**
     * Public so code in the package can check the icon's bounds and hide it.
     */
    JLabel deleteLabel = new JLabel(new ImageIcon(
            SubscribeDialog.class.getResource("/resources/icons/delete.png")));
    private JLabel textLabel = new JLabel("", SwingConstants.LEFT);


    /**
     * The listener argument is not stored; callers handle the delete click themselves.
     */
    public DeletableLabelPanel(SubscribeDialog listener, String txt) {
        super(new BorderLayout());
        textLabel.setText(txt);
        add(textLabel, BorderLayout.CENTER);
        add(deleteLabel, BorderLayout.EAST);
        deleteLabel.setOpaque(true);
        textLabel.setOpaque(true);
    }

    @Override
    public final void setBackground(Color c) {
        // JPanel's constructor calls setBackground before field initializers run, so textLabel can
        // still be null here.
        if (textLabel == null)
            return;

        textLabel.setBackground(c);
        deleteLabel.setBackground(c);
    }

    @Override
    public final void setForeground(Color c) {
        if (textLabel == null)
            return;

        textLabel.setForeground(c);
        deleteLabel.setForeground(c);
    }

    @Override
    public final String toString() {
        return textLabel.getText();
    }

    // true when the event's x coordinate lies strictly inside the delete icon
    boolean isOverDeleteLabel(MouseEvent event) {
        return deleteLabel.getLocation().x < event.getPoint().x
                && event.getPoint().x < deleteLabel.getLocation().x + deleteLabel.getBounds().width;
    }

    void setDeleteVisible(boolean visible) {
        deleteLabel.setVisible(visible);
    }
}
