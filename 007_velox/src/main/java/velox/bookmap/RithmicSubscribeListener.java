/*
 * Rithmic subscribe handler. It shows the contract dialog and, if the user accepted, subscribes
 * the symbol with its exchange and security type. If the window already has that symbol, it shows
 * a message instead.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import velox.common.Utils;

final class RithmicSubscribeListener implements ActionListener {

    private RithmicWindow owner;

    RithmicSubscribeListener(RithmicWindow p) {
        owner = p;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
	SubscribeDialog panel = owner.contractPanel;
        panel.display();
        if (panel.accepted) {
            if (!owner.instruments.containsKey(panel.symbol)) {
                owner.app.subscribe(panel.symbol, panel.exchange, panel.secType);
            } else {
                Utils.showMessage(owner, "You are already subscribed to \"" + panel.symbol + "\"");
            }
        }
    }
}
