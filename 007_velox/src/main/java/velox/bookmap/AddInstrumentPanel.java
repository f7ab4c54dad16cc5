/*
 * Toolbar panel with one public add button on the west, and a wide blank label on the east that
 * pads the panel's width.
 */
package velox.bookmap;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class AddInstrumentPanel extends JPanel
{
    public JButton addButton = new JButton("Add Instrument");

    AddInstrumentPanel()
    {
        this.setLayout(new BorderLayout(5, 10));
        this.add(this.addButton, BorderLayout.WEST);
        this.add(new JLabel("                                   "), BorderLayout.EAST);
    }
}
