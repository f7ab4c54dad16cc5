/*
 * Callback that receives each decoded trade.
 */
package biz.norvomex.cme.md.handler.event;

public interface TradeListener {
    void onTrade(TradeEventArgs arg);
}
