/*
 * Book map frame for the Rithmic platform. The toolbar is a connecting panel whose add button
 * starts the subscribe flow and is enabled only while connected. A status label at the right of
 * the menu bar is cleared whenever an instrument is added.
 */
package velox.bookmap;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public final class RithmicWindow extends BookMapFrame {

    // ---------- Variables and constants ------------------------------------
    private final JLabel statusLabel = new JLabel("");

    public ConnectingPanel subscribePanel;

    // ---------- Public methods and constructor ------------------------------
    public RithmicWindow(AppModel p) {
        super(p);
        // The glue pushes the status label to the right edge, and a blank label after it leaves a
        // small margin.
        menuBar.add(Box.createHorizontalGlue());
        menuBar.add(statusLabel);
        menuBar.add(new JLabel("   "));
	platformName = "Rithmic";
        setTitle(ActivationDialogs.applicationName + " for " + platformName);
    }

    @Override
    protected final JPanel createToolbar() {
	subscribePanel = new ConnectingPanel();
        subscribePanel.setBorder(new EmptyBorder(5, 0, 0, 0));
        subscribePanel.addButton.addActionListener(new RithmicSubscribeListener(this));
        // Starts disabled; setConnected enables it once a connection is reported.
        subscribePanel.addButton.setEnabled(false);
        return subscribePanel;
    }

    @Override
    public final void setConnected(boolean connected) {
        super.setConnected(connected);
        // subscribePanel is null until createToolbar runs, so an earlier call updates only the
        // base frame.
        if (subscribePanel != null) {
            subscribePanel.addButton.setEnabled(connected);
        }
    }

    @Override
    public final void shutdownConnection() {
        app.fini();
    }

    @Override
    public final SubscribeDialog createContractPanel() {
        return new SubscribeRithmicDlg(this);
    }

    @Override
    public final void addInstrument(String symbol) {
        super.addInstrument(symbol);
        statusLabel.setText("");
    }

    @Override
    public final void exportSettings() {
        ActivationDialogs.showAboutRithmic();
    }
}
