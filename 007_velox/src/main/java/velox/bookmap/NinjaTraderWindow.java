/*
 * Book map frame for the NinjaTrader platform. It caps the number of instruments at
 * maxInstruments, uses an empty toolbar panel with a fixed minimum size, sends shutdown to the
 * model's fini, and shows an about dialog in place of a settings export.
 */
package velox.bookmap;

import java.awt.Dimension;

import javax.swing.JPanel;

import velox.common.Utils;
import velox.ib.Book_Trader_Ninja;

public final class NinjaTraderWindow extends BookMapFrame {

    private int maxInstruments = 10;

    public NinjaTraderWindow(Book_Trader_Ninja p) {
        // The cast selects the private AppModel constructor rather than this one.
        this((AppModel) p);
    }

    private NinjaTraderWindow(AppModel p) {
        super(p);
	platformName = "NinjaTrader";
        setTitle(ActivationDialogs.applicationName + " for " + platformName);
    }

    @Override
    public final void addInstrument(String symbol) {
        // An add when the count equals the cap shows a message instead. For example, with 10
        // instruments open an eleventh symbol is refused.
        if (instruments.size() < maxInstruments) {
            super.addInstrument(symbol);
        } else if (instruments.size() == maxInstruments) {
            Utils.showMessage(this, "Maximum number of instruments is " + maxInstruments);
        }
    }

    @Override
    public final void shutdownConnection() {
        app.fini();
    }

    @Override
    protected final JPanel createToolbar() {
        JPanel panel = new JPanel();
        panel.setMinimumSize(new Dimension(230, 5));
        return panel;
    }

    @Override
    public final void exportSettings() {
        ActivationDialogs.showAboutNinjaTrader();
    }
}
