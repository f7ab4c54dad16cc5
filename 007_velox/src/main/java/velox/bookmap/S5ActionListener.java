/*
 * Handles the S5 window's add-instrument button by running the inherited subscribe flow.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class S5ActionListener implements ActionListener {

    private S5Window owner;

    S5ActionListener(S5Window p) {
        owner = p;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        owner.subscribeInstrument();
    }
}
