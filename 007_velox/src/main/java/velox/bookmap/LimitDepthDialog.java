/*
 * Modal dialog that edits one column's depth limit, where Integer.MAX_VALUE means no limit. The
 * checkbox and spinner start from the column's stored limit. Toggling the checkbox
 * (LimitToggleListener) or changing the spinner (DepthSpinnerListener) calls initListeners at
 * once, which writes the new limit to the column and runs the onApply callback. Each change
 * therefore takes effect while the dialog is still open.
 */
package velox.bookmap;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public final class LimitDepthDialog extends EscapableDialog {
	private SettingsColumn column;
	JCheckBox limitCheckBox;
	JSpinner depthSpinner;
	private JButton closeButton;
	private final Runnable onApply;

	public LimitDepthDialog(Frame owner, SettingsColumn column, Runnable onApply) {
		super(owner, true);
		this.onApply = onApply;
		this.column = column;
		int depthLimit = this.column.settings.getDepthLimit();

		limitCheckBox = new JCheckBox("Limit depth");
		// The checkbox starts ticked only when a real limit is stored.
		limitCheckBox.setSelected(depthLimit != Integer.MAX_VALUE);
		limitCheckBox.addActionListener(new LimitToggleListener(this));
		// The spinner ranges from 5 to 200 in steps of 1. It shows 10 when no limit is stored.
		depthSpinner = new JSpinner(new SpinnerNumberModel(10, 5, 200, 1));
		depthSpinner.setEnabled(depthLimit != Integer.MAX_VALUE);
		if (depthLimit != Integer.MAX_VALUE)
			depthSpinner.setValue(depthLimit);
		// The listener is added after the initial setValue, so building the dialog neither applies
		// a limit nor runs onApply.
		depthSpinner.addChangeListener(new DepthSpinnerListener(this));

		closeButton = new JButton("Close");
		closeButton.addActionListener(new DisposeListener(this));

		JPanel mainPanel = (JPanel) this.getContentPane();
		mainPanel.setLayout(new BorderLayout());

		JPanel checkPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		checkPanel.add(limitCheckBox);
		mainPanel.add(checkPanel, BorderLayout.NORTH);
		checkPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));

		JPanel spinPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		spinPanel.add(new JLabel("Maximal depth: "));
		spinPanel.add(depthSpinner);
		spinPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		mainPanel.add(spinPanel, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(closeButton);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 10, 20));
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);

		this.setTitle("Limit depth");
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.pack();
		this.setResizable(false);
	}

	/**
	 * Applies the chosen depth limit to the column and runs the callback.
	 */
	public final void initListeners() {
		if (limitCheckBox.isSelected()) {
			// The model was built with int arguments, so the spinner holds Integer values and this
			// cast holds.
			int depthLimit = (Integer) depthSpinner.getValue();
			this.column.setDepthLimit(depthLimit);
		} else {
			// Unticked stores Integer.MAX_VALUE, the no-limit marker the constructor tests for.
			this.column.setDepthLimit(Integer.MAX_VALUE);
		}

		// OpenLimitDepthListener passes a callback that saves the chart settings through
		// AppSettings2.
		this.onApply.run();
	}
}
