/*
 * The two constructors build different windows. The owner-based one makes a non-modal, fixed-size
 * color editor whose window listener saves all colors to current-colors.bcf when it closes; the
 * no-argument one shows the log text in a scroll pane titled with the log file name.
 */
package velox.bookmap;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import velox.common.Utils;

/**
 * This dialog allows changing the {@code Color} values used for the separate display components.
 * 
 */
public class ColorSettingsDialog extends EscapableDialog {
	ColorSettingsDialog(JFrame owner, Stoppable settings) {
		super(owner, false);
		setTitle("Colors settings");

		Utils.initWindow(this);

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());

		// Holds the components-color menu items
		final ColorSettingsPanel colorPanel = new ColorSettingsPanel(settings);
		mainPanel.add(colorPanel, BorderLayout.NORTH);

		final JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);
		mainPanel.add(separator, BorderLayout.CENTER);

		final ColorButtonsPanel colorButtonsPanel = new ColorButtonsPanel(this, colorPanel, settings);
		mainPanel.add(colorButtonsPanel, BorderLayout.SOUTH);

		add(mainPanel);

		// Packing before setResizable(false) and setLocationRelativeTo gives the dialog its final
		// size before it is centred on the owner.
		pack();
		setResizable(false);
		setLocationRelativeTo(owner);
		addWindowListener(new ColorSettingsCloseListener(this, colorPanel));
	}

	public ColorSettingsDialog() {
		super(null, false, true);
		Utils.initWindow(this);
		
		add(new JScrollPane(new LogTextArea()));

		pack();
		setTitle(" File: " + Logger2.getFileName());
	}
}
