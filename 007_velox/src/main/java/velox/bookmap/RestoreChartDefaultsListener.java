/*
 * Asks the user to confirm before resetting chart settings through
 * MainMenuActions.restoreChartDefaults(). The menu bar passed to the constructor is ignored.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class RestoreChartDefaultsListener implements ActionListener {

	private MainMenuActions actions;
	

	RestoreChartDefaultsListener(BookMapMenuBar frame, MainMenuActions actions) {
		this.actions = actions;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		final int result = JOptionPane.showConfirmDialog(null, "Restore default chart settings ?", "Restore chars settings", JOptionPane.OK_CANCEL_OPTION);
		// Only OK goes ahead. Cancel or closing the dialog returns without changing anything.
		if (result == JOptionPane.OK_OPTION){
			actions.restoreChartDefaults();
		}
	}

}
