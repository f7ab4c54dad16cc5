/*
 * Handles the pixel volume Apply button: it copies the spinner's committed number into the volume
 * dots settings, then saves and resets the chart through updateView(true).
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SpinnerNumberModel;

final class ApplyPixelVolumeListener implements ActionListener {
    private VolumeDotsPanel panel;

    ApplyPixelVolumeListener(VolumeDotsPanel instance) {
        this.panel = instance;
    }

    public final void actionPerformed(ActionEvent e) {
        this.panel.settings.getStudies().getVolumeDots().setMinPixelVolume(((SpinnerNumberModel) this.panel.minPixelVolumeSpinner.getModel()).getNumber().intValue());
        this.panel.updateView(true);
        // The button stays disabled until the caret listener sees different text.
        this.panel.applyPixelVolumeButton.setEnabled(false);
    }
}
