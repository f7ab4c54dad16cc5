/*
 * Subscription dialog in which the user enters an exchange and an instrument, with the product
 * type fixed to FUTURE. initListeners lays out three rows of label and field. onOk copies both
 * edited texts, upper-cased, into exchange and symbol before hiding the dialog.
 */
package velox.bookmap;

import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import velox.common.Utils;

public final class SubscribeTTDlg extends SubscribeDialog {
    private JComboBox productTypeBox;

    public SubscribeTTDlg(Frame frame) {
        super(frame);
        this.keyPrefix = "SubscribeTT.";
        secType = "FUTURE";
    }

    @Override
    protected final String securityType() {
        return "FUTURE";
    }

    @Override
    protected final JPanel initListeners() {
        JPanel details = new JPanel();
        details.setLayout(new GridLayout(3, 2, 0, 5));
        details.setBorder(new EmptyBorder(10,5,10,5));

        JLabel label = new JLabel("Exchange");
        details.add(label);
        details.add(this.exchangeCombo);
        // A single non-editable choice, so the product type shown can only be FUTURE, matching
        // securityType.
        this.productTypeBox = new JComboBox(new DefaultComboBoxModel(new String [] { "FUTURE" }));
        productTypeBox.setEditable(false);
        productTypeBox.setToolTipText("For other types use Drag&Drop method");
        label = new JLabel("Product Type");
        details.add(label);
        details.add(this.productTypeBox);
        label = new JLabel("Instrument");
        label.setToolTipText("Use Instrument name as it appears in X_TRADER. Example: ES Mar14");
        details.add(label);
        details.add(this.symbolCombo);
        return details;
    }

    @Override
    final void onOk() {
        // Reset first so that an exception while reading either editor leaves the dialog open and
        // unaccepted; a typed "ab" is stored as "AB".
        accepted = false;
        try {
            symbol = symbolCombo.getEditor().getItem().toString().toUpperCase();
            exchange = exchangeCombo.getEditor().getItem().toString().toUpperCase();
            secType = "FUTURE";
        } catch (Exception ne) {
        	Logger2.error("SubscribeDlg_TT#onOk error:", ne);
            Utils.showError(this, "Invalid Exchange or Instrument");
            return;
        }
        accepted = true;
        this.setVisible(false);
    }
}
