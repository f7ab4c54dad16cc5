/*
 * Enables the pixel volume Apply button while the spinner's typed text parses as an int that
 * differs from the stored minimum pixel volume, checked on each caret move.
 */
package velox.bookmap;

import javax.swing.JFormattedTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

final class MinPixelVolumeCaretListener implements CaretListener {
    private JFormattedTextField field;
    private VolumeDotsPanel panel;

    MinPixelVolumeCaretListener(VolumeDotsPanel instance, JFormattedTextField field) {
        this.panel = instance;
        this.field = field;
    }

    public final void caretUpdate(CaretEvent e) {
        String s = this.field.getText();
        StringBuilder sb = new StringBuilder();
        // drop non-breaking spaces used as grouping separators
        for (char t : s.toCharArray()) {
            if (((int)t) != 160) {
                sb.append(t);
            }
        }
        s = sb.toString();
        // Empty text leaves the button as it was.
        if (!s.isEmpty()) {
            try {
                Integer.parseInt(s);
                // The values are compared as text: with 1000 stored, "01000" parses yet differs,
                // so the button is enabled.
                this.panel.applyPixelVolumeButton.setEnabled(!s.equals(String.valueOf(this.panel.settings.getStudies().getVolumeDots().getMinPixelVolume())));
            } catch (Exception ignored) {
                // This is reached for text such as "1,000" or for values beyond int range.
                this.panel.applyPixelVolumeButton.setEnabled(false);
            }
        }
    }
}
