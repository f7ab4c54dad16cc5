package velox.bookmap;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URISyntaxException;

import javax.swing.event.HyperlinkEvent;

/**
 * Opens a hyperlink in the desktop browser, but only for ACTIVATED events. Hover enter and exit
 * events are ignored. URL-to-URI and browse failures are logged, not rethrown.
 */
final class LinkOpener implements Runnable {
	private HyperlinkEvent event;

	LinkOpener(LinkListener listener, HyperlinkEvent event) {
		this.event = event;
	}

	public final void run() {
		try {
			if (this.event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
				Desktop.getDesktop().browse(this.event.getURL().toURI());
			}
		} catch (URISyntaxException | IOException e) {
			Logger2.error("", (Throwable) e);
		}

	}
}
