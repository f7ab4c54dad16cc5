/*
 * Dialog that shows one message line above a Cancel button that only hides it. UpdateCheckTask
 * sets messageLabel's text from the Swing thread while the check runs on another thread.
 */
package velox.bookmap;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public final class ProgressDialog extends EscapableDialog {
	/**
	 * This is package-visible so tasks in this package can replace the message text.
	 */
	JLabel messageLabel;

	private final JPanel contentPanel;

	public ProgressDialog(Frame owner, boolean modal) {
		super(owner, modal);
		messageLabel = new JLabel();
		contentPanel = new JPanel();
		// The dialog has a fixed starting position and size: 373 by 134 pixels at 100,100.
		setBounds(100, 100, 373, 134);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setLayout(new FlowLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.add(messageLabel);
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);
			{
				JButton cancelButton = new JButton("Cancel");
				// Cancel only hides the dialog. It does not interrupt any work the dialog reports
				// on.
				cancelButton.addActionListener(new CloseDialogListener4(this));
				cancelButton.setActionCommand("Cancel");
				buttonPane.add(cancelButton);
			}
		}
	}
}
