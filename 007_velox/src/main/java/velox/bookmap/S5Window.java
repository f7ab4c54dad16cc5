/*
 * TT-based window for the S5 platform. It swaps in an add-instrument toolbar wired to the
 * inherited subscribe flow, uses an S5 contract dialog, and enables the add button only while
 * connected.
 */
package velox.bookmap;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public final class S5Window extends TTWindow {

    public S5Window(AppModel p) {
        super(p);
	platformName = "S5";
        // Replaces the "for TT" title set by the super constructor with the bare application name.
        setTitle(ActivationDialogs.applicationName);
    }

    @Override
    protected final JPanel createToolbar() {
        AddInstrumentPanel2 toolbar = new AddInstrumentPanel2();
        toolbar.setBorder(new EmptyBorder(5, 0, 0, 0));
        toolbar.addInstrumentButton.addActionListener(new S5ActionListener(this));
        return toolbar;
    }    
    
    @Override
    public final SubscribeDialog createContractPanel() {        
        return new SubscribeS5Dlg(this);                       
    }
    
    @Override
    public final void exportSettings() {
        ActivationDialogs.showAboutBookMap();
    }   

    @Override
    public final void setConnected(boolean connected) {
        // The cast that follows relies on toolBar being the AddInstrumentPanel2 built in
        // createToolbar.
        super.setConnected(connected);
        ((AddInstrumentPanel2) toolBar).addInstrumentButton.setEnabled(connected);
    }
}
