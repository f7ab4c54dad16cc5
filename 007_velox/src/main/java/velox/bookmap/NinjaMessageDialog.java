/*
 * Modal notice to NinjaTrader users, owned by the launch dialog: help text on top, a do-not-show
 * checkbox at the left and a Close button at the right, with 10-pixel gaps and margins.
 */
package velox.bookmap;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

public final class NinjaMessageDialog extends JDialog {
	NinjaMessageDialog(JDialog parentDialog) {
		super(parentDialog, true);
		setTitle("Message to NinjaTrader users");
		NinjaTraderHelpPane helpPane = new NinjaTraderHelpPane();
		JCheckBox box = new JCheckBox("Do not show this message again");
		JButton button = new CloseButton(this, "Close");
		JPanel panel;
		(panel = new JPanel(new BorderLayout(10, 10)))
				.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(helpPane, "North");
		panel.add(box, "West");
		panel.add(button, "East");
		add(panel);
		pack();
		// The checkbox shows the saved setting; it is written only when Close is pressed, not when
		// the window is closed by its frame.
		box.setSelected("1".equals(AppSettings
				.getGeneral2("ninja_msg_dont_show")));
		button.addActionListener(new NinjaDontShowListener(this, box));
	}
}
