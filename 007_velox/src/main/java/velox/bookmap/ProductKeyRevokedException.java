/*
 * Licensing exception carrying a fixed message about a revoked product key.
 */
package velox.bookmap;

import turboactivate.TurboActivateException;

public final class ProductKeyRevokedException extends TurboActivateException {
	
	public ProductKeyRevokedException() {
		super("The product key has been revoked.");
	}
}
