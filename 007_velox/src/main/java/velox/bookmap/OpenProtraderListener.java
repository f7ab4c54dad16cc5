/*
 * When clicked, starts a new thread that runs OpenProtraderTask, so the browser launch does not
 * block the Swing event thread.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenProtraderListener implements ActionListener {

	OpenProtraderListener(BookMapMenuBar openProtraderListener) {}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		new Thread(new OpenProtraderTask(this)).start();
	}
	
}
