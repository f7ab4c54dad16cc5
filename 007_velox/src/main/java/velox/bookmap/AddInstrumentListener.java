/*
 * Shows the owning replay window's add-instrument dialog each time the button this handler is
 * attached to fires.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddInstrumentListener implements ActionListener {

    private ReplayInstrumentWindow owner;

    AddInstrumentListener(ReplayInstrumentWindow p) {
        owner = p;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        owner.addDialog.setVisible(true);
    }
}
