/*
 * Mouse listener that, on each click, logs a message and immediately rebuilds the owning dialog's
 * chart palette through applyContrastCurve.
 */
package velox.bookmap;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ZebraClickListener extends MouseAdapter {
    private AutoContrastDialog owner;
    ZebraClickListener(AutoContrastDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        Logger2.info(new Object[] {"Click on zebra! Adjusting contrast right now."});
        this.owner.applyContrastCurve();
    }
}
