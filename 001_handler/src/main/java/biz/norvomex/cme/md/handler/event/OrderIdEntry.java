/*
 * Reads order fields from one group entry on demand: tag 37 as a long for the order id and tag 32
 * as an int for the quantity. Each getter reads again and throws when its tag is absent.
 */
package biz.norvomex.cme.md.handler.event;

import biz.norvomex.cme.sbe.FieldNotFoundException;
import biz.norvomex.cme.sbe.FieldSet;

public class OrderIdEntry
{
    private FieldSet entry;

    public OrderIdEntry(FieldSet entry)
    {
        this.entry = entry;
    }

    public Long getOrderID() throws FieldNotFoundException
    {
        return entry.getLong(37);
    }

    public int getLastQty() throws FieldNotFoundException
    {
        return entry.getInteger(32);
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("OrderIdEntry [");
        // Appending happens in order, so a missing tag 32 leaves text such as "OrderIdEntry
        // [OrderID=5, LastQty=" without the closing bracket.
        try
        {
            builder.append("OrderID=").append(getOrderID());
            builder.append(", LastQty=").append(getLastQty());
            builder.append(']');
        }
        catch (FieldNotFoundException ex)
        { }
        return builder.toString();
    }

}
