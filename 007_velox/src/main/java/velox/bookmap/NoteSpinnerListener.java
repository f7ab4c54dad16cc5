/*
 * Runs on each price spinner change. It stores the new value as the dialog's working price and
 * reloads text and style from the note object into the dialog's fields and settings. It then
 * persists the settings and refreshes the widgets through initListeners.
 */
package velox.bookmap;

import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class NoteSpinnerListener implements ChangeListener
{
	private CustomNoteDialog dialog;

	NoteSpinnerListener(CustomNoteDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void stateChanged(ChangeEvent e)
	{
		dialog.price = ((SpinnerNumberModel) dialog.priceSpinner.getModel()).getNumber().intValue();
		dialog.text = dialog.note.note;
		dialog.settings.getCustomNoteSettings().setAlign(dialog.note.alignment.name());
		dialog.settings.getCustomNoteSettings().setForeground(dialog.note.textColor.getRGB());
		dialog.settings.getCustomNoteSettings().setBackground(dialog.note.backgroundColor.getRGB());
		AppSettings2.getInstance().updateChartSettings(dialog.settings);
		dialog.initListeners();
	}
}
