/*
 * Menu action that calls MainMenuActions.showVolumeProfile() when clicked. The menu bar passed to
 * the constructor is ignored.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowVolumeProfileListener implements ActionListener {

	private MainMenuActions actions;

	ShowVolumeProfileListener(BookMapMenuBar frame, MainMenuActions actions) {
		this.actions = actions;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		actions.showVolumeProfile();
	}
}
