/*
 * Replay play/pause handler. It calls disconnect when the window is paused and connect when it is
 * not, then flips the paused flag and refreshes the button's icon and tooltip.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PlayPauseListener implements ActionListener {

    private ReplayWindow owner;

    PlayPauseListener(ReplayWindow p) {
        owner = p;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        if (owner.paused) { // paused
            owner.app.disconnect();
        } else { // running
            owner.app.connect();
        }
        owner.paused = !owner.paused;
        owner.updatePauseButton();
    }
}
