package velox.bookmap;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

/**
 * Opens a {@link JColorChooser} to choose a new color for this row.
 */
final class ChooseColorListener implements ActionListener {
	/**
	 * Reference to the color picker row to update.
	 */
	private ColorPickerRow colorPickerRow;

	ChooseColorListener(ColorPickerRow colorPickerRow) {
		this.colorPickerRow = colorPickerRow;
	}

	/**
	 * The chooser is modal and starts from the current color. It returns null on cancel, which
	 * setColor ignores.
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		ColorPickerRow row = colorPickerRow;
		Color selectedColor = JColorChooser.showDialog(row, "Choose " + row.colorName + " color", row.color);
		row.setColor(selectedColor, true);
	}
}
