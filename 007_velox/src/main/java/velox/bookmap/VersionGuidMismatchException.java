/*
 * Licensing exception whose message reports the current TurboActivate.VersionGUID and says it must
 * match the product details file.
 */
package velox.bookmap;

import turboactivate.TurboActivate;
import turboactivate.TurboActivateException;

public final class VersionGuidMismatchException extends TurboActivateException {
	public VersionGuidMismatchException() {
		super("The version GUID \"" + TurboActivate.VersionGUID + "\" doesn't match that of the product details file. Make sure you set the GUID using TurboActivate.VersionGUID.");
	}
}
