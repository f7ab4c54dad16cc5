/*
 * Subscribe handler for an IqFeed frame. It shows the contract dialog and, if accepted, subscribes
 * the symbol with null exchange and type. If the frame already has that symbol, it shows a message
 * instead.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import velox.common.Utils;

final class SubscribeActionListener implements ActionListener {

    private IqFeedBookMapFrame owner;

    SubscribeActionListener(IqFeedBookMapFrame p) {
        owner = p;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        SubscribeDialog panel = owner.contractPanel;
        panel.display();
        if (panel.accepted) {
            if (!owner.instruments.containsKey(panel.symbol)) {
                owner.app.subscribe(panel.symbol, null, null);
            } else {
                Utils.showMessage(owner, "You are already subscribed to \"" + panel.symbol + "\"");
            }
        }
    }
}
