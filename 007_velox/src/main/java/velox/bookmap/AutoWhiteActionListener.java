/*
 * Handles the white auto button: it has the contrast dialog check the typed white cut-off field
 * first, then apply the cut-off.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AutoWhiteActionListener implements ActionListener {

    private AutoContrastDialog owner;

    AutoWhiteActionListener(AutoContrastDialog p) {
        owner = p;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        owner.checkWhiteCutOffField();
        owner.applyWhiteCutOff();
    }
}
