/*
 * Builds a panel that puts an Add Instrument button on the left and starts it disabled. A blank
 * label on the right keeps space free, and the button is public so callers can enable it and
 * attach actions.
 */
package velox.bookmap;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class AddInstrumentPanel2 extends JPanel {
	public JButton addInstrumentButton = new JButton("Add Instrument");
	
	protected AddInstrumentPanel2() {
		setLayout(new BorderLayout(5, 10));
		add(addInstrumentButton, BorderLayout.WEST);
		add(new JLabel("                                   "), BorderLayout.EAST);
		addInstrumentButton.setEnabled(false);
	}
}
