/*
 * Marks the dialog confirmed on OK unless the interval is zero (0 min, 0 s), which resets minutes
 * to 1 and clears the flag; hides it either way.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkListener implements ActionListener {

	private ResetIntervalDialog dialog;

	OkListener(final ResetIntervalDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		dialog.confirmed = true;
		final long interval = dialog.initListeners();
		if (interval == 0) {
			dialog.minutesSpinner.setValue(1);
			dialog.confirmed = false;
		}
		dialog.setVisible(false);
	}
}
