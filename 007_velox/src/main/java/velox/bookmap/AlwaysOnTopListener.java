/*
 * Reads the menu bar's always-on-top check box each time it fires and passes that box's selected
 * state to the controller's setRecording method.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AlwaysOnTopListener implements ActionListener {
	private MainMenuActions controller;
	private BookMapMenuBar menuBar;
    AlwaysOnTopListener(BookMapMenuBar menuBar, MainMenuActions controller){
        this.menuBar = menuBar;
        this.controller = controller;
    }

    @Override
	public final void actionPerformed(ActionEvent e) {
    	controller.setRecording(this.menuBar.alwaysOnTopItem.isSelected());
    }
}
