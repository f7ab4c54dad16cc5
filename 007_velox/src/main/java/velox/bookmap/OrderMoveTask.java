package velox.bookmap;

/**
 * Moves an order to a new price.
 */
final class OrderMoveTask implements Runnable
{
    private Order2 order;
    private AbstractBookMap strategy;
    private String orderId;
    private int quantity;
    private double price;

    /**
     * Creates a new orders move task.
     *
     * @param strategy the currently used strategy.
     * @param orderId  the order ID
     * @param quantity the quantity
     * @param price    the new price
     * @param order    the order object
     */
    OrderMoveTask(AbstractBookMap strategy, String orderId, int quantity, double price, Order2 order)
    {
        this.strategy = strategy;
        this.orderId = orderId;
        this.quantity = quantity;
        this.price = price;
        this.order = order;
    }

    /**
     * Run this task.
     */
    @Override
    public final void run()
    {
        Logger2.trace("ESCAPE STRATEGY", "Moving order", this.orderId, this.quantity, this.price);
        this.strategy.moveOrder(this.order.security.accountId, this.order.id, this.price);
    }
}
