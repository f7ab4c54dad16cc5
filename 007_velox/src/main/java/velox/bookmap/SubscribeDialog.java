/*
 * Modal dialog that asks for an exchange and a symbol, validates them and sets the results in
 * public fields. Previously used exchanges, and the symbols for each exchange, are kept as
 * comma-separated lists in AppSettings under keys that start with keyPrefix, with the most recent
 * entry first. display reloads these lists and blocks while the dialog is shown; onOk validates
 * the typed text, sets accepted and hides the dialog, after which the caller reads symbol,
 * exchange and secType.
 */
package velox.bookmap;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;
import javax.swing.border.EmptyBorder;

import velox.common.Utils;

/**
 * Lets the user pick an exchange and a symbol to subscribe to.
 * 
 */
public class SubscribeDialog extends EscapableDialog {
    /**
     * Editable so new symbols can be typed; its items are SymbolItem panels whose renderer also
     * handles removal clicks.
     */
    protected JComboBox<SymbolItem> symbolCombo = new JComboBox<SymbolItem>();
    protected JComboBox<String> exchangeCombo = new JComboBox<String>();
    JButton okButton = new JButton("Ok");
    private JButton cancelButton = new JButton("Cancel");
    /**
     * symbol, exchange and secType hold the dialog's result and are meaningful only when accepted
     * is true.
     */
    public String symbol = "";
    public String exchange = "";
    public String secType = "FUT";
    /**
     * Symbol lists are stored under this prefix plus the exchange name; the exchange list is
     * stored under this prefix plus "exchanges".
     */
    protected static String keyPrefix = "SubscribeIB.";
    public boolean accepted = false;
    private Frame owner;

    public SubscribeDialog(Frame frame) {
        super(frame, true);

        this.owner = frame;

        exchangeCombo.setEditable(true);
        exchangeCombo.setMaximumRowCount(7);

        symbolCombo.setEditable(true);
        symbolCombo.setMaximumRowCount(7);
        symbolCombo.setRenderer(new SymbolCellRenderer(this));

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridLayout(1, 2, 5, 5));
        buttonPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        okButton.setPreferredSize(new Dimension(90, 25));
        cancelButton.setPreferredSize(new Dimension(90, 25));

        okButton.addActionListener(new OkListener2(this));
        cancelButton.addActionListener(new CancelListener4(this));

        addComponentListener(new FocusOnShowListener(this));
        exchangeCombo.addActionListener(new ExchangeChangeListener(this));

        JPanel mainPanel = initListeners();
        // ToolTipManager is shared by the whole application, so these delays (5 s before
        // dismissing, 100 ms before showing) apply to every tooltip.
        ToolTipManager.sharedInstance().setDismissDelay(5000);
        ToolTipManager.sharedInstance().setInitialDelay(100);

        getContentPane().add(mainPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        setTitle("Subscribe");
        pack();
    }

    private static String exchangesKey() {
        return keyPrefix + "exchanges";
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        // Enter in the focused dialog runs onOk, and returning true consumes the key so no other
        // handler also acts on it.
        if (e.getID() == KeyEvent.KEY_PRESSED) {
            if (e.getKeyCode() == KeyEvent.VK_ENTER && isFocused()) {
                onOk();
                return true;
            }
        }
        return super.dispatchKeyEvent(e);
    }

    /**
     * Builds the panel with the exchange and symbol inputs.
     */
    protected JPanel initListeners() {
        JPanel mainPanel = new JPanel();

        mainPanel.setLayout(new GridLayout(2, 2, 5, 5));
        mainPanel.setBorder(new EmptyBorder(10, 5, 10, 5));
        mainPanel.add(new JLabel("Exchange"));
        mainPanel.add(exchangeCombo);

        JLabel symbol = new JLabel("Symbol");
        symbol.setToolTipText("Use Symbol name as it appears in Contract Info -> Description. Example: ESH4");
        mainPanel.add(symbol);
        mainPanel.add(symbolCombo);

        return mainPanel;
    }

    /**
     * Rebuilds the stored list with value first, followed by the old entries minus one copy of
     * value. For example, stored "ESH4,NQH4" plus value "NQH4" becomes "NQH4,ESH4"; the comparison
     * is case-sensitive.
     */
    private static void appendToList(String key, String value) {
        String[] old = AppSettings.getGeneralArray(key);
        ArrayList<String> valueList = new ArrayList<String>();
        if (old != null) {
            valueList.addAll(Arrays.asList(old));
            // remove old duplicate
            valueList.remove(value);
        }

        for (String valueI : valueList) {
            value += "," + valueI;
        }

        AppSettings.setGeneral(key, value);
    }

    /**
     * Both calls move their entry to the front, so this exchange becomes the first one loaded by
     * reloadModels.
     */
    public static void saveSymbols(String exchange, String symbols) {
        String key = keyPrefix + exchange;
        appendToList(key, symbols);
        // remember the exchange
        appendToList(exchangesKey(), exchange);
    }

    /**
     * Models are reset first, so if nothing is stored both combos end up empty; the symbols shown
     * belong to the first stored exchange, which is the one saved most recently.
     */
    protected void reloadModels() {
        // reset old models
        exchangeCombo.setModel(new DefaultComboBoxModel<String>());
        symbolCombo.setModel(new DefaultComboBoxModel<SymbolItem>());

        String[] exchanges = AppSettings.getGeneralArray(exchangesKey());
        if (exchanges != null) {
            exchangeCombo.setModel(new DefaultComboBoxModel<String>(exchanges));

            String[] symbols = AppSettings.getGeneralArray(keyPrefix + exchanges[0]);
            if (symbols != null) {
                symbolCombo.setModel(new DefaultComboBoxModel<SymbolItem>(toItems(symbols)));
            }
        }
    }

    /**
     * Reloads the stored lists and shows the dialog.
     */
    public final void display() {
        reloadModels();

        accepted = false;
        // The listener removes itself after the first activation, so each display call adds a
        // fresh one.
        addWindowListener(new OkFocusListener(this));
        setLocationRelativeTo(owner);
        // Since the dialog is modal, this call blocks until onOk or Cancel hides the dialog.
        setVisible(true);
    }

    void onOk() {
        // Cleared first, so any validation failure leaves accepted false and the dialog open.
        accepted = false;

        try {
            // Editor text is read instead of the selected item, so values typed but not picked
            // from the list still count; they are uppercased before validation.
            String sym = symbolCombo.getEditor().getItem().toString().toUpperCase();
            symbol = Utils.validateInput(sym);

            exchange = Utils.validateInput(exchangeCombo.getEditor().getItem().toString().toUpperCase());
            // Must come after exchange is assigned, because securityType reads that field.
            secType = securityType();
        } catch (Exception e) {
            Logger2.error("SubscribeDlg#onOk error:", e);

            Utils.showError(this, "Invalid Exchange or Instrument");
            return;
        }

        accepted = true;
        setVisible(false);
    }

    protected String securityType() {
        // "ARCA" and "ISLAND" (any case) give "STK"; every other exchange gives "FUT".
        return !exchange.equalsIgnoreCase("ARCA") && !exchange.equalsIgnoreCase("ISLAND") ? "FUT" : "STK";
    }

    /**
     * Overwrites the stored list for the selected exchange with the combo's current symbols, in
     * their current order.
     */
    protected void saveSymbolList() {
        String key = keyPrefix + exchangeCombo.getSelectedItem().toString().toUpperCase();
        AppSettings.setGeneral(key, symbolsAsString());
    }

    protected final SymbolItem[] toItems(String[] symbols) {
        SymbolItem[] items = new SymbolItem[symbols.length];
        for (int i = 0; i < symbols.length; i++) {
            items[i] = new SymbolItem(this, symbols[i]);
        }
        return items;
    }

    /**
     * Joins the item texts with commas and no trailing comma: items A, B and C give "A,B,C", and
     * an empty model gives "".
     */
    protected final String symbolsAsString() {
        ComboBoxModel model = symbolCombo.getModel();
        StringBuilder strBuilder = new StringBuilder();
        for (int i = 0; i < model.getSize(); i++) {
            SymbolItem item = (SymbolItem) model.getElementAt(i);
            strBuilder.append(item.toString());

            if (i + 1 < model.getSize()) {
                strBuilder.append(',');
            }
        }
        return strBuilder.toString();
    }
}
