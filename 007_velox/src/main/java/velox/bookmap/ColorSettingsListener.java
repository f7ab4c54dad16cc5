/*
 * Forwards each Color Settings menu click to the controller's refreshDisplay method, holding only
 * the controller given at construction.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ColorSettingsListener implements ActionListener {
	private MainMenuActions controller;
	
	ColorSettingsListener(BookMapMenuBar menuBar, MainMenuActions controller){
        this.controller = controller;
    }

    @Override
	public final void actionPerformed(ActionEvent e) {
    	controller.refreshDisplay();
    }
}
