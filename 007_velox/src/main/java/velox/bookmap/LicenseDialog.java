/*
 * Modal product-activation dialog: the user enters a key, Activate hands it to ActivateListener,
 * and Cancel or Exit closes the dialog. Both paths end in closeWithStatus, which stores status and
 * disposes the window, so the code that showed the dialog reads status once setVisible returns. On
 * opening, a key already held by TurboActivate is filled in if it is valid.
 */
package velox.bookmap;

import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.net.URI;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import turboactivate.TurboActivate;

/**
 * {@code LicenseDialog} is a custom dialog that handles the product activation.
 * 
 */
public final class LicenseDialog extends JDialog {

	/**
	 * Stays 0 after Cancel, Exit or closing the window with its frame button, and becomes 1 after
	 * a successful activation.
	 */
	public int status = 0;
	private final boolean allowCancel;
	static final URI pricingUrl = URI.create("http://www.charting-vendor.example/pricing/");
	private JButton activateButton;
	private JButton exitButton;
	/**
	 * Package-visible so that ActivateListener can read the entered key.
	 */
	JTextField keyField;
	private JTextArea messageArea;
	private JButton buyButton;

	/**
	 * Creates new form LicenseDialog
	 */
	public LicenseDialog(Frame parent, final boolean allowCancel, final boolean showBuyButton) {
		super(parent, true);
		this.allowCancel = allowCancel;
		setIconImage(parent.getIconImage());

		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Must run before the setters below, which would otherwise use null fields.
		initComponents();
		setTitle("Activation - " + ActivationDialogs.applicationName);
		setResizable(false);
		activateButton.setText("Activate");
		activateButton.addActionListener(new ActivateListener(this));
		// Only the label differs; either label closes the dialog with status 0.
		if (this.allowCancel) {
			exitButton.setText("Cancel");
		} else {
			exitButton.setText("Exit");
		}
		exitButton.addActionListener(new CancelListener3(this));

		Font labelFont = UIManager.getFont("Label.font");
		keyField.setText("");
		keyField.setFont(labelFont);
		keyField.setToolTipText("The license key format is: XXXX-XXXX-XXXX-XXXX-XXXX-XXXX-XXXX");

		// Read-only, unfocusable, borderless and transparent, so the text reads as a wrapped label
		// above the key field.
		messageArea.setFont(labelFont);
		messageArea.setEditable(false);
		messageArea.setLineWrap(true);
		messageArea.setRows(3);
		messageArea.setText("Type in or paste (Ctrl+V) your license key below and click Activate.");
		messageArea.setWrapStyleWord(true);
		messageArea.setBorder(null);
		messageArea.setFocusable(false);
		messageArea.setMargin(new Insets(0, 0, 0, 0));
		messageArea.setOpaque(false);

		/*Buy button*/
		buyButton.setText("Buy Now");
		buyButton.setName("buyButton");
		buyButton.addActionListener(new BuyNowListener(this));

		GroupLayout layout = new GroupLayout(getContentPane());
		this.getContentPane().setLayout(layout);
		// The message area and the key field take the full width, starting at 351 pixels; the
		// button row puts Exit or Cancel at the left, then a gap that grows, then Buy Now and
		// Activate.
		layout.setHorizontalGroup(layout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(
								layout.createParallelGroup(
										javax.swing.GroupLayout.Alignment.LEADING)
										.addGroup(
												layout.createSequentialGroup()
														.addComponent(exitButton, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(ComponentPlacement.RELATED, 61, Short.MAX_VALUE)
														.addComponent(buyButton)
														.addPreferredGap(ComponentPlacement.RELATED)
														.addComponent(activateButton, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
										).addComponent(messageArea, javax.swing.GroupLayout.DEFAULT_SIZE, 351, Short.MAX_VALUE)
										.addComponent(keyField, javax.swing.GroupLayout.DEFAULT_SIZE, 351, Short.MAX_VALUE)).addContainerGap()));
		// Gives the three buttons one common width, the widest of their preferred widths.
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {buyButton, exitButton, activateButton});
		layout.setVerticalGroup(layout.createParallelGroup(
				javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				javax.swing.GroupLayout.Alignment.TRAILING,
				layout.createSequentialGroup().addContainerGap()
						.addComponent(messageArea, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(keyField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(ComponentPlacement.RELATED, 25, Short.MAX_VALUE)
						.addGroup(
								layout.createParallelGroup(Alignment.BASELINE)
										.addComponent(exitButton)
										.addComponent(activateButton)
										.addComponent(buyButton)).addContainerGap()));

		// Pressing Enter in the key field triggers Activate.
		getRootPane().setDefaultButton(activateButton);

		this.pack();
		// Hidden after pack, so the packed size already includes the button.
		buyButton.setVisible(false);

		try {
			Logger2.info("Getting existing product key = ");
			// Any exception here is only printed, which leaves the key field empty and the dialog
			// usable.
			if (TurboActivate.IsProductKeyValid()) {
				Logger2.info("Valid");
				keyField.setText(TurboActivate.GetPKey());
			} else {
				Logger2.info("Not valid");
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	private void initComponents() {
		activateButton = new JButton();
		exitButton = new JButton();
		keyField = new JTextField();
		messageArea = new JTextArea();
		buyButton = new JButton();
	}

	final void closeWithStatus(final int status) {
		// Logs Cancel only for 0 and OK for every other value.
		Logger2.info("Closing activation form with status: " + (status == 0 ? "Cancel" : "OK"));
		this.status = status;
		this.dispose();
	}
}
