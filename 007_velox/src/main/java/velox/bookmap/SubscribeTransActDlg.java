/*
 * Instrument dialog variant differing only in source name, settings key and tooltip text;
 * constructing it repoints the static key shared with every instrument dialog.
 */
package velox.bookmap;

import java.awt.Frame;

public final class SubscribeTransActDlg extends InstrumentSubscribeDlg {

    public SubscribeTransActDlg(Frame frame) {
        super(frame);
        defaultSource = "TA";
        instrumentsKey = "TA_instruments";
    }

    @Override
    protected final String exchangesKey() {
        return "Enter instrument name as it appears in TransAct. For example: ESM5";
	}

}
