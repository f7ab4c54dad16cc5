/*
 * Toolbar panel with an add button on the west and a status label on the east that starts as
 * "Connecting...". Both are public for callers to wire up and update.
 */
package velox.bookmap;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class ConnectingPanel extends JPanel
{
    public JButton addButton = new JButton("Add Instrument");
    public JLabel statusLabel = new JLabel("Connecting...");

    ConnectingPanel()
    {
        this.setLayout(new BorderLayout(5, 10));
        this.add(this.addButton, BorderLayout.WEST);
        this.add(this.statusLabel, BorderLayout.EAST);
    }
}
