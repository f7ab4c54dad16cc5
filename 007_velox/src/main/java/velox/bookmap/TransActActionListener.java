/*
 * Handles the TransAct window's add-instrument button by running the inherited subscribe flow.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TransActActionListener implements ActionListener {

    private TransActWindow owner;

    TransActActionListener(TransActWindow p) {
	owner = p;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
	owner.subscribeInstrument();
    }
}
