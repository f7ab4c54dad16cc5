/*
 * Modal dialog that collects host, port and client ID for a connection. Its fields are filled from
 * three PersistentSetting objects, each with a default, and the OK, Cancel and Reset listeners
 * read and write this dialog's package-visible fields directly. After the blocking
 * setVisible(true) returns, a caller can check accepted and read the static hostValue, portValue
 * and clientIdValue that ConnectOkListener fills.
 */
package velox.bookmap;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class TwsConnectDialog extends JDialog {
    PersistentSetting twsHostSetting = new PersistentSetting("tws_host", "localhost");
    PersistentSetting twsPortSetting = new PersistentSetting("tws_port", "7496");
    PersistentSetting twsClientIdSetting = new PersistentSetting("tws_client_id", "0");

    JTextField hostField = new JTextField();
    JTextField portField = new JTextField();
    JTextField clientIdField = new JTextField();

    JButton okButton = new JButton("OK");
    private JButton cancelButton = new JButton("Cancel");
    private JButton resetButton = new JButton("Reset");

	/**
	 * Static, so the last values are shared by all dialog instances; OK assigns them as each field
	 * is checked, even if a later field then fails.
	 */
	public static String hostValue;
	public static int portValue;
    public static int clientIdValue;
    /**
     * Set to false at every OK or Cancel click and to true only after all fields parse.
     */
    public boolean accepted = false;
    
    public TwsConnectDialog(Frame parentWindow) {
		// Passing true makes the dialog modal.
		super(parentWindow, true);

        this.loadFields();

        // Buttons listeners
        this.okButton.addActionListener(new ConnectOkListener(this));
        this.cancelButton.addActionListener(new ConnectCancelListener(this));
        this.resetButton.addActionListener(new ConnectResetListener(this));

        // Buttons size
        this.okButton.setPreferredSize(new Dimension(80, 25));
        this.cancelButton.setPreferredSize(new Dimension(80, 25));
        this.resetButton.setPreferredSize(new Dimension(80, 25));

        // Button panel
        JPanel buttonPanel = new JPanel(new GridLayout(2, 2, 0, 10));
        // With the top-left cell left empty, Reset sits top right and OK and Cancel fill the
        // bottom row; the grid puts 10 pixels between rows.
        JPanel[][] panels = new JPanel[2][2];
        for (int i=0;i<2;i++){
            for (int j=0;j<2;j++){
                panels[i][j] = new JPanel();
                buttonPanel.add(panels[i][j]);
            }
        }
        panels[0][1].add(this.resetButton);
        panels[1][0].add(this.okButton);
        panels[1][1].add(this.cancelButton);

        // Fields Panel
        JPanel controlsPanel = new JPanel();
        controlsPanel.setLayout(new GridLayout(0, 1, 5, 5));

        // Add components
        controlsPanel.add(new JLabel("IP Address"));
        controlsPanel.add(this.hostField);

        controlsPanel.add(new JLabel("Port"));
        controlsPanel.add(this.portField);

        controlsPanel.add(new JLabel("Client ID"));
        controlsPanel.add(this.clientIdField);

        // Connecting everything into main window
        this.getContentPane().add(controlsPanel, BorderLayout.NORTH);
        this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        this.setTitle("Connect");
        this.setLocationRelativeTo(parentWindow);
        this.pack();
        this.setResizable(false);

        this.addWindowListener(new ConnectWindowFocusListener(this));
    }

	final void loadFields()
    {
        this.hostField.setText(this.twsHostSetting.value);
        this.portField.setText(this.twsPortSetting.value);
        this.clientIdField.setText(this.twsClientIdSetting.value);
    }
}
