package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Restores the initial color of this row.
 */
final class RestoreColorListener implements ActionListener {
	/**
	 * Reference to the color picker row to update.
	 */
	private ColorPickerRow colorPickerRow;

	RestoreColorListener(ColorPickerRow colorPickerRow) {
		this.colorPickerRow = colorPickerRow;
	}

	/**
	 * Restoring marks the settings dirty, just like choosing a new color.
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		colorPickerRow.restoreDefault(true);
	}
}
