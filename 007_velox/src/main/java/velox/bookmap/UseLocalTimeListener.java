/*
 * Writes the check box's current state into the general settings map under use_local_time as "1"
 * or "0", matching BookMapMenuBar, which treats anything but "0" as on.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

final class UseLocalTimeListener implements ActionListener {

    private JCheckBoxMenuItem useLocalTimeItem;
    UseLocalTimeListener(BookMapMenuBar menuBar, JCheckBoxMenuItem useLocalTimeItem) {
        this.useLocalTimeItem = useLocalTimeItem;
    }

    @Override
	public final void actionPerformed(ActionEvent e) {
        AppSettings2 s = AppSettings2.getInstance();
        s.generalSettings.getSettings().getGeneral().put("use_local_time", useLocalTimeItem.isSelected() ? "1" : "0");
    }
}
