package velox.bookmap;

final class DepthLevel {
	double price;
	long size;

	/**
	 * Information about price and qty at particular book level
	 *
	 * @param price
	 * @param qty
	 */
	public DepthLevel(final SymbolDepthState state, final double price, final long qty) {
		// The state argument is not kept. Only price and size are stored.
		this.price = price;
		size = qty;
	}
}
