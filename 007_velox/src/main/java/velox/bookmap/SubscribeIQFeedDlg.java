/*
 * Instrument dialog variant that sets its own source name, tooltip example and the shared static
 * settings key for its instrument list.
 */
package velox.bookmap;

import java.awt.Frame;

public final class SubscribeIQFeedDlg extends InstrumentSubscribeDlg {

    public SubscribeIQFeedDlg(Frame frame) {
        super(frame);
        defaultSource = "IQFeed";
        instrumentsKey = "IQFeed_instruments";
    }

    @Override
    protected final String exchangesKey() {
        return "Enter instrument name. For example: @ES#";
	}

}
