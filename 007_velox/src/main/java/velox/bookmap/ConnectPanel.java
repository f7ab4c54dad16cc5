/*
 * Builds a panel with public Connect and Add Instrument buttons on the left and right. The panel
 * attaches no listeners, so callers must wire both buttons.
 */
package velox.bookmap;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

public final class ConnectPanel extends JPanel {
	public JButton connectButton = new JButton("Connect");
	public JButton addInstrumentButton = new JButton("Add Instrument");
	
	ConnectPanel() {
		setLayout(new BorderLayout(5, 10));
		add(connectButton, BorderLayout.WEST);
		add(addInstrumentButton, BorderLayout.EAST);
	}
}
