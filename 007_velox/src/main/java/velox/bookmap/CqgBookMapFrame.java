/*
 * Frame variant that supplies a toolbar whose add button calls subscribeInstrument, a subscribe
 * dialog of type InstrumentSubscribeDlg and the CQG about box. The add button follows the
 * connection state through setConnected.
 */
package velox.bookmap;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import velox.ib.Book_Trader_CQG;

public class CqgBookMapFrame extends TTWindow
{
    public CqgBookMapFrame(AppModel appModel)
    {
        super(appModel);
        // cqgMode picks the platform name; other models (the random feed) set their own.
        if (appModel instanceof Book_Trader_CQG cqg)
        platformName = cqg.cqgMode ? "CQG" : "CQG Web";

        // The title joins the shared application name with " for CQG".
        this.setTitle(ActivationDialogs.applicationName + " for CQG");
    }

    @Override
    protected final JPanel createToolbar()
    {
        // Create the master panel
        AddInstrumentPanel2 panel3 = new AddInstrumentPanel2();
        panel3.setBorder(new EmptyBorder(5, 0, 0, 0));
        // The add button calls subscribeInstrument on this frame through
        // RestoreSubscriptionsListener.
        panel3.addInstrumentButton.addActionListener(new RestoreSubscriptionsListener(this));
        return panel3;
    }

    @Override
    public final SubscribeDialog createContractPanel()
    {
        return new InstrumentSubscribeDlg(this);
    }

    @Override
    public final void exportSettings()
    {
        ActivationDialogs.showAboutCqgTrader();
    }

    @Override
    public final void setConnected(boolean connected)
    {
        super.setConnected(connected);
        // The cast relies on toolBar holding the AddInstrumentPanel2 that createToolbar returned.
        AddInstrumentPanel2 panel = (AddInstrumentPanel2) this.toolBar;
        panel.addInstrumentButton.setEnabled(connected);
    }

}
