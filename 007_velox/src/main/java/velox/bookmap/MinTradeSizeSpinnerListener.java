/*
 * Turns each committed trade size spinner change into an immediate apply; enabling the button
 * first lets doClick reach ApplyTradeSizeListener.
 */
package velox.bookmap;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class MinTradeSizeSpinnerListener implements ChangeListener {
    private VolumeDotsPanel panel;

    MinTradeSizeSpinnerListener(VolumeDotsPanel instance) {
        this.panel = instance;
    }

    public final void stateChanged(ChangeEvent e) {
        this.panel.applyTradeSizeButton.setEnabled(true);
        this.panel.applyTradeSizeButton.doClick();
    }
}
