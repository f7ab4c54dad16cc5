/*
 * Lays out an Add button on the left and a hint label filling the rest, with a 5-pixel horizontal
 * gap; both are public fields for callers to wire up.
 */
package velox.bookmap;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class InstrumentDropPanel extends JPanel
{
    public JButton addButton = new JButton("Add...");
    public JLabel hintLabel = new JLabel(" or Drag&Drop TT Instrument here  ");

    protected InstrumentDropPanel()
    {
        setLayout(new BorderLayout(5, 0));

        add(addButton, BorderLayout.WEST);
        add(hintLabel, BorderLayout.CENTER);
    }
}
