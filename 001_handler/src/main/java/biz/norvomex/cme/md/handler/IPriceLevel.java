/*
 * One book level: a price with no setter, a settable quantity and order count, and a clone.
 */
package biz.norvomex.cme.md.handler;

import biz.norvomex.util.ScaledDecimal;

public interface IPriceLevel {

    int getQuantity();

    void setQuantity(int quantity);

    ScaledDecimal getPrice();

    int getNumberOfOrders();

    void setNumberOfOrders(int numberOfOrders);

    IPriceLevel clone();
}
