/*
 * Opens the user guide PDF at a fixed web address in the default browser through java.awt.Desktop.
 * An IOException is logged under the "Config" tag.
 */
package velox.bookmap;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

final class OpenUserGuideTask implements Runnable {

	OpenUserGuideTask(OpenUserGuideListener openUserGuideTask) {}

	@Override
	public final void run() {
		try {
			Desktop.getDesktop().browse(URI.create("http://www.product.example/User_Guide/User_Guide_4.3.pdf"));
		} catch (IOException e) {
			Logger2.error("Config", "failed to display http://www.product.example/User_Guide/User_Guide_4.3.pdf", e);
		}
	}
}
