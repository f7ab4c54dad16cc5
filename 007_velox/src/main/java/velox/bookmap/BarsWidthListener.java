/*
 * Parses the selected combo item (1, 3, 5, 9 or 15 in VolumeBarsPanel) as the volume bars width,
 * stores it, then has the panel save and reset the chart.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BarsWidthListener implements ActionListener {
    private VolumeBarsPanel panel;

    BarsWidthListener(VolumeBarsPanel instance) {
        this.panel = instance;
    }

    public final void actionPerformed(ActionEvent e) {
        int i = Integer.parseInt(this.panel.barsWidthCombo.getSelectedItem().toString());
        this.panel.settings.getStudies().getVolumeBars().setWidth(i);
        this.panel.applySettings();
    }
}
