/*
 * Handles the open-file button by starting the replay window's background thread, which passes the
 * frame to the model.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenFileListener implements ActionListener {

    private ReplayWindow owner;

    OpenFileListener(ReplayWindow p) {
        owner = p;
    }
    
    @Override
    public final void actionPerformed(ActionEvent evt) {
        owner.startFeedThread();
    }
}
