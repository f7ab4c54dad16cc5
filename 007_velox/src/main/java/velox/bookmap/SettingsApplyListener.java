/*
 * On click, starts an update check through UpdateManager.startCheck with false and the app model.
 * The menu bar passed to the constructor is ignored.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SettingsApplyListener implements ActionListener {

	private AppModel callback;

	SettingsApplyListener(BookMapMenuBar frame, AppModel callback) {
		this.callback = callback;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		UpdateManager.startCheck(false,callback);
	}
}
