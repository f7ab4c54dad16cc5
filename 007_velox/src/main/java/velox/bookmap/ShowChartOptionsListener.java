/*
 * Menu action that calls MainMenuActions.showChartOptions() when clicked. The menu bar passed to
 * the constructor is ignored.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowChartOptionsListener implements ActionListener {

	private MainMenuActions actions;

	ShowChartOptionsListener(BookMapMenuBar frame, MainMenuActions actions) {
		this.actions = actions;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		 actions.showChartOptions();
	}

}
