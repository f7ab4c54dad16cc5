/*
 * Stores the circle size slider value on each change and calls updateView(false), which saves and
 * refreshes the chart without a reset.
 */
package velox.bookmap;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class CircleSizeListener implements ChangeListener {
    private VolumeDotsPanel panel;
    CircleSizeListener(VolumeDotsPanel instance) {
        this.panel = instance;
    }

    public final void stateChanged(ChangeEvent e) {
        this.panel.settings.getStudies().getVolumeDots().setCircleSize(this.panel.circleSizeSlider.getValue());
        this.panel.updateView(false);
    }
}
