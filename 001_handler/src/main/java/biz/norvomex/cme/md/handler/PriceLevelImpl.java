/*
 * Holds one price level of a book: a fixed price, plus a quantity and an order count that the book
 * updates in place through the setters.
 */
package biz.norvomex.cme.md.handler;

import biz.norvomex.util.ScaledDecimal;

final class PriceLevelImpl implements IPriceLevel
{
    private int quantity;
    private ScaledDecimal price;
    private int numberOfOrders;

    public PriceLevelImpl(ScaledDecimal price, int quantity, int numberOfOrders)
    {
        this.quantity = quantity;
        this.price = price;
        this.numberOfOrders = numberOfOrders;
    }

    @Override
    public final int getQuantity()
    {
        return quantity;
    }

    @Override
    public final void setQuantity(int quantity)
    {
        this.quantity = quantity;
    }

    @Override
    public final ScaledDecimal getPrice()
    {
        return price;
    }

    @Override
    public final int getNumberOfOrders()
    {
        return numberOfOrders;
    }

    @Override
    public final void setNumberOfOrders(int numberOfOders)
    {
        this.numberOfOrders = numberOfOders;
    }
    
    @Override
    public final IPriceLevel clone()
    {
        // The copy shares the price reference but holds its own quantity and order count, so
        // setter calls on one level leave the other unchanged.
        return new PriceLevelImpl(price, quantity, numberOfOrders);
    }

    @Override
    public final String toString()
    {
        // Renders as PriceLevel[Price: p,Quantity: q,NumberOfOrders: n].
        StringBuilder sb = new StringBuilder("PriceLevel[Price: ").append(price);
        sb.append(",Quantity: ").append(quantity).append(",NumberOfOrders: ").append(numberOfOrders).append("]");

        return sb.toString();
    }
}
