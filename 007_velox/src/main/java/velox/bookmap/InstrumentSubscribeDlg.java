/*
 * Subscription dialog for futures from a single source. The user types or picks an instrument
 * name, and previously used names are kept as one comma-separated general setting. Subclasses
 * change defaultSource, the tooltip text and the settings key. onOk stores the upper-cased name as
 * symbol, with defaultSource as exchange.
 */
package velox.bookmap;

import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import velox.common.Utils;

public class InstrumentSubscribeDlg extends SubscribeDialog {
    protected String defaultSource = "CQG";
    /**
     * Static, so every instance and subclass share it; each subclass constructor reassigns it, and
     * the static addInstrument uses whichever value was assigned last.
     */
    protected static String instrumentsKey = "CQG_instruments";

    public InstrumentSubscribeDlg(Frame frame) {
        super(frame);
        secType = "FUTURE";
        exchange = defaultSource;
    }

    protected String exchangesKey() {
        return "Enter Instrument name as it appears in CQG Trader. Example: 'EP' or 'EPM4'";
    }

    @Override
    protected final void reloadModels() {
        exchangeCombo.setModel(new DefaultComboBoxModel());
        String s = AppSettings.getGeneral2(instrumentsKey);
        if (s == null) {
            symbolCombo.setModel(new DefaultComboBoxModel());        
        } else {
            // A stored value "A,B" gives the items A and B; with nothing stored, the symbol list
            // starts empty.
            String[] r = s.split(",");
            symbolCombo.setModel(new DefaultComboBoxModel(toItems(r)));
        }
   }
    
    @Override
    protected final JPanel initListeners() {
        JPanel details = new JPanel();
        details.setLayout(new GridLayout(1, 2, 0, 5));
        details.setBorder(new EmptyBorder(10,5,10,5));
        
        JComboBox secTypeCombo = new JComboBox(new DefaultComboBoxModel(new String [] { "FUTURE" }));
        exchangeCombo = new JComboBox(new DefaultComboBoxModel(new String [] { defaultSource }));
        JLabel label = new JLabel("Instrument");
        label.setToolTipText(exchangesKey());
        details.add(label);
        details.add(symbolCombo);
        return details;
    }

    @Override
    final void onOk() {
        // Cleared first so a failed read leaves the dialog unaccepted and still visible.
        accepted = false;
        try {
            symbol = symbolCombo.getEditor().getItem().toString().toUpperCase();
            exchange = defaultSource;
        } catch (Exception ne) {
        	Logger2.error("SubscribeDlg_CQG#onOk error:", ne);
            Utils.showError(this, "Invalid Instrument");
            return;
        }
        accepted = true;
        this.setVisible(false);        
    }    
    
    public static void addInstrument(String s) {
        String sym = AppSettings.getGeneral2(instrumentsKey);
        if (sym == null)
            sym = s;

        // Moves s to the front: stored "A,B,C" with s "B" becomes "B,A,C". remove drops only the
        // first match, and with nothing stored the result is just s.
        String[] list = sym.split(",");
        ArrayList al = new ArrayList(Arrays.asList(list));
        al.remove(s);
        sym = s;
        for (Object item : al)
            sym += "," + item;

        AppSettings.setGeneral(instrumentsKey, sym);
    }
    
    @Override
    protected final void saveSymbolList() {
        AppSettings.setGeneral(instrumentsKey, symbolsAsString());
    }
}
