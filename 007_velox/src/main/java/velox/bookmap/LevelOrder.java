package velox.bookmap;

/**
 * One book level: price in ticks and the quantity resting there.
 */
public final class LevelOrder {
    public int price;
    public int quantity;

    public LevelOrder() {
    }

    public LevelOrder(int price, int quantity) {
        this.price = price;
        this.quantity = quantity;
    }
}
