/*
 * Opens a fixed web page in the system's default browser through java.awt.Desktop. An IOException
 * from the launch is logged under the "Config" tag.
 */
package velox.bookmap;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

final class OpenProtraderTask implements Runnable {

	OpenProtraderTask(OpenProtraderListener openProtraderTask) {}

	@Override
	public final void run() {
		try {
			Desktop.getDesktop().browse(URI.create("http://www.product.example/protraderv/"));
		} catch (IOException e) {
			Logger2.error("Config", "failed to display http://www.product.example/protraderv/", e);
		}
	}
}
