package velox.bookmap;

/**
 * Price / quantity pair.
 */
public final class PriceQuantity {

    /**
     * NaN marks an unset price; since NaN never equals itself, test it with Double.isNaN.
     */
    public double price = Double.NaN;
    public int size = 0;

    public PriceQuantity() {
        // zero size, invalid price
    }

    /**
     * Create price/quantity pair.
     */
    public PriceQuantity(double price, int size) {
        this.price = price;
        this.size = size;
    }
}
