package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;

/**
 * Listener for exchange selection. When exchange is selected, loads stored list
 * of corresponding symbols from the preferences. Edits in the combo editor
 * ('comboBoxEdited') are ignored.
 */
final class ExchangeChangeListener implements ActionListener {
    private SubscribeDialog dialog;

    ExchangeChangeListener(SubscribeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Typed edits fire "comboBoxEdited"; only selections reload, so a half-typed exchange
        // never replaces the symbol list.
        if (!e.getActionCommand().equals("comboBoxEdited")) {
            String exchange = (String) dialog.exchangeCombo.getSelectedItem();
            // load symbol list
            String key = SubscribeDialog.keyPrefix + exchange;
            String[] symbols = AppSettings.getGeneralArray(key);
            // With no stored list, the symbols shown for the previous exchange remain.
            if (symbols != null) {
                dialog.symbolCombo.setModel(new DefaultComboBoxModel<SymbolItem>(
                    dialog.toItems(symbols)));
            }
        }
    }
}
