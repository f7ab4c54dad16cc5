/*
 * Asks for a reset interval as minutes (0–120) and seconds (0–59) and reports through confirmed
 * whether OK was pressed with a non-zero interval. The OK and Cancel listeners hide the dialog;
 * callers read confirmed and then initListeners for the interval in nanoseconds.
 */
package velox.bookmap;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public final class ResetIntervalDialog extends EscapableDialog {
	public final JSpinner minutesSpinner;
	public final JSpinner secondsSpinner;

	private final JButton okButton = new JButton("Ok");
	private final JButton cancelButton = new JButton("Cancel");
	/**
	 * Cleared on each showing, set only by OkListener.
	 */
	public boolean confirmed = false;

	public ResetIntervalDialog(final Frame owner, final boolean effect) {
		super(owner, true);
		minutesSpinner = new JSpinner(new SpinnerNumberModel(1, 0, 120, 1));
		secondsSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));

		cancelButton.addActionListener(new CancelListener(this));
		okButton.addActionListener(new OkListener(this));
		setTitle("Automatic Reset");
		final JPanel panel = new JPanel();
		panel.add(new JLabel("Reset every: "));
		panel.add(minutesSpinner);
		panel.add(new JLabel("min."));
		panel.add(secondsSpinner);
		panel.add(new JLabel("sec."));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		final JPanel panel_2 = new JPanel(new BorderLayout());
		// Gives both buttons the same size.
		okButton.setPreferredSize(cancelButton.getPreferredSize());
		panel_2.add(okButton, BorderLayout.WEST);
		panel_2.add(cancelButton, BorderLayout.EAST);
		panel_2.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		final JPanel cp = (JPanel) getContentPane();
		cp.setLayout(new BorderLayout());
		cp.add(panel, BorderLayout.CENTER);
		cp.add(panel_2, BorderLayout.SOUTH);
		pack();
		setResizable(false);
	}

	@Override
	public final void setVisible(final boolean b) {
		// Resetting here makes every showing start unconfirmed, so closing it without OK reads as
		// cancelled.
		if (b)
			confirmed = false;
		super.setVisible(b);
	}

	public final long initListeners() {
		// Seconds times 1e9 in long arithmetic; e.g. 2 min 30 s gives 150,000,000,000, and the
		// maximum 7259 s still fits.
		return 1000000000L * (60 * (int) minutesSpinner.getValue() + (int) secondsSpinner.getValue());
	}
}
