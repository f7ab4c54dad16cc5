package velox.bookmap;

/**
 * Order flag read beside OrderSideConstants when an order is rejected.
 */
public final class OrderConstants {
    public static final int value = 0;
}
