/*
 * Builds the application-modal license window shown by checkLicense when the product is not
 * activated: a black logo strip on top, read-only welcome text over a ChessBackgroundPanel, and a
 * row with Close and an insert-license-key button. Because the dialog is application-modal,
 * setVisible(true) blocks its caller until Close hides it; the key button starts activation, and
 * checkLicense rereads the activation flag afterwards. The window is unresizable, sized by pack
 * and centred on the screen rather than on its owner.
 */
package velox.bookmap;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public final class LicenseDialog2 extends JDialog {
	private JButton closeButton;
	private JButton licenseButton;
	private JEditorPane licenseText;
	private JLabel logoLabel;
	private JPanel buttonPanel;
	private JPanel logoPanel;
	private JPanel textPanel;
	private JPanel contentPanel;
	private JScrollPane scrollPane;

	public LicenseDialog2(Window window) {
		// APPLICATION_MODAL blocks input to the application's other windows and makes
		// setVisible(true) wait until the dialog is hidden.
		super(window, Dialog.ModalityType.APPLICATION_MODAL);
		logoPanel = new JPanel();
		logoLabel = new JLabel();
		buttonPanel = new JPanel();
		closeButton = new JButton();
		licenseButton = new JButton();
		contentPanel = new ChessBackgroundPanel();
		textPanel = new JPanel();
		scrollPane = new JScrollPane();
		licenseText = new LicenseWelcomePane();
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);
		logoPanel.setBackground(new Color(0, 0, 0));
		logoPanel.setBorder(BorderFactory.createEtchedBorder());
		logoLabel.setForeground(new Color(255, 255, 255));
		logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
		// The logo image is loaded from the classpath root.
		logoLabel.setIcon(new ImageIcon(getClass().getResource(
				"/resources/icons/Logo-For-Menu.png")));
		// Size triples in these GroupLayout calls are minimum, preferred and maximum; -1 is the
		// default size, -2 the preferred size and 32767 lets the part grow.
		GroupLayout logoLayout = new GroupLayout(logoPanel);
		logoPanel.setLayout(logoLayout);
		logoLayout.setHorizontalGroup(logoLayout.createParallelGroup(
				Alignment.LEADING).addGroup(
				logoLayout
						.createSequentialGroup()
						.addComponent(logoLabel, -2, 257, -2)
						.addGap(0, 0, 32767)));
		logoLayout.setVerticalGroup(logoLayout.createParallelGroup(
				Alignment.LEADING).addComponent(logoLabel, -1, 49, 32767));
		closeButton.setText("Close");
		licenseButton.setText("Click to insert license key");
		GroupLayout buttonLayout = new GroupLayout(buttonPanel);
		buttonPanel.setLayout(buttonLayout);
		// Close sits at the left and the license-key button at the right, with a stretchable gap
		// between them.
		buttonLayout
				.setHorizontalGroup(buttonLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								Alignment.TRAILING,
								buttonLayout
										.createSequentialGroup()
										.addComponent(closeButton, -2, 71, -2)
										.addPreferredGap(
												ComponentPlacement.RELATED,
												-1, 32767)
										.addComponent(licenseButton, -2, 241,
												-2)));
		buttonLayout.setVerticalGroup(buttonLayout.createParallelGroup(
				Alignment.LEADING).addGroup(
				buttonLayout
						.createSequentialGroup()
						.addGroup(
								buttonLayout
										.createParallelGroup(Alignment.LEADING)
										.addComponent(closeButton)
										.addComponent(licenseButton, -2, 25, -2))
						.addContainerGap()));
		// Alpha 0 makes the text panel and editor fully transparent so the background panel behind
		// them shows through.
		textPanel.setBackground(new Color(255, 255, 255, 0));
		// These settings make the scroll pane a borderless, transparent, unfocusable frame that
		// ignores the mouse wheel, so the welcome text reads as static.
		scrollPane.setBorder(null);
		scrollPane.setHorizontalScrollBarPolicy(31);
		scrollPane.setVerticalScrollBarPolicy(21);
		scrollPane.setFocusable(false);
		scrollPane.setHorizontalScrollBar(null);
		scrollPane.setOpaque(false);
		scrollPane.setRequestFocusEnabled(false);
		scrollPane.setWheelScrollingEnabled(false);
		licenseText.setBackground(new Color(255, 255, 255, 0));
		licenseText.setBorder(null);
		licenseText.setEditable(false);
		scrollPane.setViewportView(licenseText);
		GroupLayout textLayout = new GroupLayout(textPanel);
		textPanel.setLayout(textLayout);
		textLayout
				.setHorizontalGroup(textLayout
						.createParallelGroup(Alignment.LEADING)
						.addComponent(scrollPane, Alignment.TRAILING, -2, 243,
								-2));
		textLayout
				.setVerticalGroup(textLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								textLayout
										.createSequentialGroup()
										.addContainerGap()
										.addComponent(scrollPane, -2, 200, -2)
										.addContainerGap(89, 32767)));
		GroupLayout contentLayout = new GroupLayout(contentPanel);
		contentPanel.setLayout(contentLayout);
		// The leading gap of at least 250 pixels pushes the text panel to the right-hand side of
		// the background panel.
		contentLayout.setHorizontalGroup(contentLayout.createParallelGroup(
				Alignment.LEADING).addGroup(
				Alignment.TRAILING,
				contentLayout.createSequentialGroup().addContainerGap(250, 32767)
						.addComponent(textPanel, -2, -1, -2).addContainerGap()));
		contentLayout.setVerticalGroup(contentLayout.createParallelGroup(
				Alignment.LEADING).addComponent(textPanel, -1, -1, 32767));
		GroupLayout paneLayout = new GroupLayout(getContentPane());
		getContentPane().setLayout(paneLayout);
		paneLayout.setHorizontalGroup(paneLayout
				.createParallelGroup(Alignment.LEADING)
				.addComponent(logoPanel, Alignment.TRAILING, -1, -1, 32767)
				.addComponent(contentPanel, -1, -1, 32767)
				.addGroup(
						Alignment.TRAILING,
						paneLayout.createSequentialGroup().addContainerGap()
								.addComponent(buttonPanel, -1, -1, 32767)
								.addContainerGap()));
		// Logo, background and buttons stack top to bottom, each at its preferred height.
		paneLayout.setVerticalGroup(paneLayout.createParallelGroup(
				Alignment.LEADING).addGroup(
				paneLayout
						.createSequentialGroup()
						.addComponent(logoPanel, -2, -1, -2)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(contentPanel, -2, -1, -2)
						.addPreferredGap(ComponentPlacement.RELATED)
						.addComponent(buttonPanel, -2, -1, -2)));
		// pack fixes the window at the preferred sizes, and setLocationRelativeTo(null) centres it
		// on the screen.
		pack();
		setLocationRelativeTo(null);
		// The key button runs activation without closing the window; only Close hides it, after
		// which checkLicense decides whether to exit.
		licenseButton.addActionListener(new LicenseKeyListener(this));
		closeButton.addActionListener(new CloseDialogListener2(this));
	}
}
