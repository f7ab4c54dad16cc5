package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles the replay window's slower button: each click calls onDisconnect on the window's model.
 */
final class ReplayStepListener implements ActionListener {

    private ReplayWindow owner;

    ReplayStepListener(ReplayWindow p) {
        owner = p;
    }
    
    @Override
    public final void actionPerformed(ActionEvent evt) {
        owner.app.onDisconnect();
    }
}
