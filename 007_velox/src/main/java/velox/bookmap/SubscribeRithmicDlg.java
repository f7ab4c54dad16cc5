/*
 * Subscription dialog that keeps all inherited behaviour and only sets its own keyPrefix.
 */
package velox.bookmap;

import java.awt.Frame;

public final class SubscribeRithmicDlg extends SubscribeDialog {

    public SubscribeRithmicDlg(Frame frame) {
        super(frame);
        this.keyPrefix = "SubscribeRithmic.";
    }
}
