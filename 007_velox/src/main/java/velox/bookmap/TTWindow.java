package velox.bookmap;

import java.awt.Cursor;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class TTWindow extends BookMapFrame {

    private final JLabel connectLabel = new JLabel("");

    public InstrumentDropPanel subscribePanel;

    public TTWindow(AppModel p) {
        super(p);

        // The glue pushes the connect label to the right edge; the blank label pads it.
        menuBar.add(Box.createHorizontalGlue());
        menuBar.add(connectLabel);
        menuBar.add(new JLabel("   "));
        setTitle(ActivationDialogs.applicationName + " for TT");
	platformName = "TT";
        // Hands the native window handle to the model: 0, since the frame has no peer yet (and
        // this JDK gives no access to a peer's handle).
        p.onTick(0);

    }

    @Override
    protected JPanel createToolbar() {
        subscribePanel = new InstrumentDropPanel();
        subscribePanel.setBorder(new EmptyBorder(5, 5, 0, 0));
        subscribePanel.addButton.addActionListener(new TTActionListener(this));

        return subscribePanel;
    }

    @Override
    public final void shutdownConnection() {
        app.fini();
    }

    /**
     * Shows the wait cursor while busy. Safe during construction, unlike setConnecting.
     */
    public final void setBusy(boolean busy) {
        setCursor(Cursor.getPredefinedCursor(busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
    }

    public final void setConnecting(boolean connecting) {
        // Called with true when a subscribe request is sent.
        connectLabel.setText(connecting ? "connecting ..." : "");
    }

    @Override
    public SubscribeDialog createContractPanel() {
        return new SubscribeTTDlg(this);
    }

    /**
     * Shared by the TT, S5 and TransAct add buttons.
     */
    protected final void subscribeInstrument() {
        contractPanel.display();
        if (contractPanel.accepted) {
            // "connecting ..." stays shown until addInstrument clears it, so it remains if the
            // subscription never adds an instrument.
            setConnecting(true);
            app.subscribe(contractPanel.symbol, contractPanel.exchange, contractPanel.secType);
        }
    }

    @Override
    public final void addInstrument(String symbol) {
        super.addInstrument(symbol);
        // Clear the connecting status
        connectLabel.setText("");
    }

    @Override
    public void exportSettings() {
        ActivationDialogs.showAboutTtXTrader();
    }
}
