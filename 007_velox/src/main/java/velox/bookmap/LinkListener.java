package velox.bookmap;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Starts a new thread with a LinkOpener for every hyperlink event, keeping the browser launch off
 * the Swing event thread.
 */
final class LinkListener implements HyperlinkListener {
	LinkListener(StudyPanel panel) {
	}

	public final void hyperlinkUpdate(HyperlinkEvent event) {
		(new Thread(new LinkOpener(this, event))).start();
	}
}
