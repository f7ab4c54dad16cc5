/*
 * One instrument's order book: bid and ask levels up to a depth, its type, its definition and its
 * trade figures.
 */
package biz.norvomex.cme.md.handler;

import biz.norvomex.util.ScaledDecimal;

import java.util.List;

public interface IOrderBook extends SecurityId {

    @Override
    int getSecurityId();

    ISecurityDefinition getSecurityDefinition();

    int getDepth();

    /**
     * OrderBookUtils.validate requires bid prices to fall strictly and ask prices to rise
     * strictly.
     */
    List<IPriceLevel> getBids();

    List<IPriceLevel> getAsks();

    OrderBookType getType();

    String toDetailedString();

    ScaledDecimal getHighTradePrice();

    ScaledDecimal getLowTradePrice();

    ScaledDecimal getLastTradePrice();

    int getLastTradeQuantity();

    IOrderBook clone();
}
