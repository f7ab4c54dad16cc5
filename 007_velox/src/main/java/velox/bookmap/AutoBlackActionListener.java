/*
 * Handles the black auto button: it has the contrast dialog check the typed black cut-off field
 * first, then apply the cut-off.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AutoBlackActionListener implements ActionListener {

    private AutoContrastDialog owner;

    AutoBlackActionListener(AutoContrastDialog p) {
        owner = p;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        owner.checkBlackCutOffField();
        owner.applyBlackCutOff();
    }
}
