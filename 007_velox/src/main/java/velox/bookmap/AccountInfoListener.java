/*
 * Menu action that forwards each click to the controller's reloadConfig method, holding only the
 * controller given at construction.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AccountInfoListener implements ActionListener {
	private MainMenuActions controller;
	
    AccountInfoListener(BookMapMenuBar menuBar, MainMenuActions controller){
        this.controller = controller;
    }

    @Override
	public final void actionPerformed(ActionEvent e) {
    	controller.reloadConfig();
    }
}
