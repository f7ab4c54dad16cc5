/*
 * Error for a product key that the licensing library rejects as belonging to another product. It
 * carries a fixed message.
 */
package velox.bookmap;

import turboactivate.TurboActivateException;

public final class WrongProductKeyException extends TurboActivateException {
	public WrongProductKeyException() {
		super("The product key used is for TurboFloat, not TurboActivate.");
	}
}
