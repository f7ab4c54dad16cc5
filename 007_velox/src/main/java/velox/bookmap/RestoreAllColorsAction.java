/*
 * Restore All button action: calls restoreDefault(false) on every ColorPickerRow of the panel,
 * then calls stop() on the panel's settings object once after the loop, not per row.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RestoreAllColorsAction implements ActionListener {
	private ColorSettingsPanel colorSettings;
    RestoreAllColorsAction(ColorButtonsPanel colorButtonsPanel, ColorSettingsPanel colorSettings){
        this.colorSettings = colorSettings;
    }

    @Override
	public final void actionPerformed(ActionEvent ae) {
        ColorSettingsPanel settings = this.colorSettings;
        
        ColorSettingsPanel _this = settings;
        ColorPickerRow[] rows = _this.rows;
        int count = rows.length;

        for (int i = 0; i < count; ++i) {
           ColorPickerRow cpr = rows[i];
           cpr.restoreDefault(false);
        }

        _this.settings.stop();
    }
}
