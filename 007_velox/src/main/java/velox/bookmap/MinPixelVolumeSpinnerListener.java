/*
 * On any spinner value change, enables the Apply button first, because doClick fires no action on
 * a disabled button, then clicks it to apply at once.
 */
package velox.bookmap;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class MinPixelVolumeSpinnerListener implements ChangeListener {
    private VolumeDotsPanel panel;

    MinPixelVolumeSpinnerListener(VolumeDotsPanel instance) {
        this.panel = instance;
    }

    public final void stateChanged(ChangeEvent e) {
        this.panel.applyPixelVolumeButton.setEnabled(true);
        this.panel.applyPixelVolumeButton.doClick();
    }
}
