/*
 * Copies the transparency slider value (0 to 100) into the volume dots settings on each change,
 * then saves and only refreshes the chart, since updateView(false) skips the reset.
 */
package velox.bookmap;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class CircleAlphaListener implements ChangeListener {
    private VolumeDotsPanel panel;

    CircleAlphaListener(VolumeDotsPanel instance) {
        this.panel = instance;
    }

    public final void stateChanged(ChangeEvent e) {
        this.panel.settings.getStudies().getVolumeDots().setCircleAlpha(this.panel.circleAlphaSlider.getValue());
        this.panel.updateView(false);
    }
}
