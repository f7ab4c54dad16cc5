/*
 * Holds a window of count consecutive entries, starting at startIndex in a repeating group,
 * together with the index of the trade they belong to.
 */
package biz.norvomex.cme.md.handler.event;

import biz.norvomex.cme.sbe.FieldNotFoundException;
import biz.norvomex.cme.sbe.FieldSet;
import biz.norvomex.cme.sbe.Group;

public class OrderIdEventArgs {
    private int tradeIndex;
    private Group entries;
    private int startIndex;
    private int count;

    public OrderIdEventArgs(int tradeIndex, Group entries, int startIndex, int count) {
        this.tradeIndex = tradeIndex;
        this.entries = entries;
        this.startIndex = startIndex;
        this.count = count;
    }

    public final int getTradeIndex() {
        return tradeIndex;
    }

    /**
     * The index is relative to the window: with startIndex 4, get(0) wraps group entry 4. Callers
     * keep the index between 0 and size() - 1.
     */
    public final OrderIdEntry get(int index) {
        return new OrderIdEntry(entries.get(startIndex + index));
    }

    public final int size() {
        return this.count;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("OrderIdEventArgs [");
        sb.append("TradeIndex=").append(tradeIndex);

        // A missing field 37 or 32 ends the loop through the empty catch. The text then keeps only
        // the entries appended before it, plus the closing bracket.
        try {
            for (int i = 0; i < size(); ++i)
            {
                FieldSet entry = entries.get(startIndex + i);
                sb.append(", OrderId=").append(entry.getLong(37));
                sb.append(", LastQty=").append(entry.getInteger(32));
            }
        }
        catch (FieldNotFoundException e) {
        }

        sb.append("]");
        return sb.toString();
    }

}
