/*
 * When clicked, starts a new thread that runs OpenUserGuideTask, so opening the guide does not
 * block the Swing event thread.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenUserGuideListener implements ActionListener {

	OpenUserGuideListener(BookMapMenuBar openUserGuideListener) {}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		new Thread(new OpenUserGuideTask(this)).start();
	}
	
}
