/*
 * Same pattern as the other instrument dialogs: a different source name, settings key and tooltip
 * example, with nothing else changed.
 */
package velox.bookmap;

import java.awt.Frame;

public final class SubscribeS5Dlg extends InstrumentSubscribeDlg {

    public SubscribeS5Dlg(Frame frame) {
        super(frame);
        defaultSource = "S5";
        instrumentsKey = "S5_instruments";
    }

    @Override
    protected final String exchangesKey() {
        return "Enter instrument name as it appears in S5. For example: ESM5";
	}

}
