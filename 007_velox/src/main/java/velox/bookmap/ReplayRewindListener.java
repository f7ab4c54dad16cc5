package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles the replay window's faster button: each click calls reconnect on the window's model.
 */
final class ReplayRewindListener implements ActionListener {

    private ReplayWindow owner;

    ReplayRewindListener(ReplayWindow p) {
        owner = p;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        owner.app.reconnect();
    }
}
