/*
 * TT-based window for the TransAct platform, with its own add-instrument toolbar, contract dialog
 * and about dialog. The add button follows the connection state.
 */
package velox.bookmap;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public final class TransActWindow extends TTWindow {

    public TransActWindow(AppModel p) {
	super(p);
	platformName = "TransAct";
	// Replaces the "for TT" title set by the super constructor.
	setTitle(ActivationDialogs.applicationName + " for " + platformName);
    }

    @Override
    protected final JPanel createToolbar() {
	AddInstrumentPanel2 toolbar = new AddInstrumentPanel2();
	toolbar.setBorder(new EmptyBorder(5, 0, 0, 0));
	toolbar.addInstrumentButton.addActionListener(new TransActActionListener(this));
	return toolbar;
    }

    @Override
    public final SubscribeDialog createContractPanel() {
	return new SubscribeTransActDlg(this);
    }

    @Override
    public final void exportSettings() {
	ActivationDialogs.showAboutCqgTrader();
    }

    @Override
    public final void setConnected(boolean connected) {
	// The cast that follows relies on toolBar being the AddInstrumentPanel2 built in
	// createToolbar.
	super.setConnected(connected);
	((AddInstrumentPanel2) toolBar).addInstrumentButton.setEnabled(connected);
    }
}
