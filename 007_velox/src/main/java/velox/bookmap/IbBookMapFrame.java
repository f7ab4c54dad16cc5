/*
 * Frame variant that builds a connect-panel toolbar. Its connect button hands this frame to the
 * model, and its add button stays disabled until connected. The constructor sets the IB title and
 * platform name, and shutdownConnection calls the model's fini.
 */
package velox.bookmap;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public final class IbBookMapFrame extends BookMapFrame
{
    private ConnectPanel connectionPanel;
    /**
     * Row limit at which IbAddInstrumentListener refuses more subscriptions.
     */
    int max = 3;

    public IbBookMapFrame(IbBrokerAdapter adapter)
    {
        // The public constructor accepts only the adapter and passes it on as an AppModel.
        this((AppModel) adapter);
    }

    private IbBookMapFrame(AppModel appModel)
    {
        super(appModel);
        setTitle(ActivationDialogs.applicationName + " for IB");
        platformName = "IB";
    }

    @Override
    public final SubscribeDialog createContractPanel()
    {
        return new SubscribeDialog(this);
    }

    @Override
    public final void shutdownConnection()
    {
        this.app.fini();
    }

    @Override
    public final void setConnected(boolean connected)
    {
        super.setConnected(connected);
        // Keeps the two buttons opposite: connecting enables add and disables connect, and
        // disconnecting does the reverse.
        connectionPanel.addInstrumentButton.setEnabled(connected);
        connectionPanel.connectButton.setEnabled(!connected);
    }

    @Override
    public final void exportSettings()
    {
        ActivationDialogs.showAboutIbTws();
    }

    @Override
    protected final JPanel createToolbar()
    {
        // This runs inside BookMapFrame's constructor, so connectionPanel is assigned before
        // setConnected can use it.
        this.connectionPanel = new ConnectPanel();

        connectionPanel.setBorder(new EmptyBorder(5, 0, 0, 0));
        connectionPanel.connectButton.addActionListener(new IbConnectListener(this));
        connectionPanel.addInstrumentButton.setEnabled(false);
        connectionPanel.addInstrumentButton.addActionListener(new IbAddInstrumentListener(this));
        return connectionPanel;
    }
}
