/*
 * Saves the replay combo's selected position as replay_index, which getDefaultReplayIndex reads
 * back when the replay list is rebuilt.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReplaySelectionListener implements ActionListener {
	private BookMapLaunchDialog dialog;

	ReplaySelectionListener(BookMapLaunchDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent event) {
		AppSettings.setGeneral("replay_index",
				new StringBuilder().append(dialog.replayCombo
						.getSelectedIndex()).toString());
	}
}
