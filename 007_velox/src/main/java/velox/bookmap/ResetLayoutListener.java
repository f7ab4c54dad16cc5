/*
 * Menu action that calls MainMenuActions.resetLayout() when clicked, with no confirmation. The
 * menu bar passed to the constructor is ignored.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetLayoutListener implements ActionListener {

	private MainMenuActions actions;
	

	ResetLayoutListener(BookMapMenuBar frame, MainMenuActions actions) {
		this.actions = actions;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		actions.resetLayout();
	}

}
