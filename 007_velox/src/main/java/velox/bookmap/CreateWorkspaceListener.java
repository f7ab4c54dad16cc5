/*
 * Forwards each click of the item it is attached to the controller's openSettings method, holding
 * only the controller.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CreateWorkspaceListener implements ActionListener {
	private MainMenuActions controller;
	
    CreateWorkspaceListener(BookMapMenuBar menuBar, MainMenuActions controller){
        this.controller = controller;
    }

    @Override
	public final void actionPerformed(ActionEvent e) {
    	controller.openSettings();
    }
}
