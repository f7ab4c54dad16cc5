/*
 * Wraps a book for book-level events; toString labels it by the book's type.
 */
package biz.norvomex.cme.md.handler.event;

import biz.norvomex.cme.md.handler.IOrderBook;
import biz.norvomex.cme.md.handler.OrderBookType;

public class OrderBookEventArgs
{
    private IOrderBook book;
    
    public OrderBookEventArgs(IOrderBook book)
    {
        this.book = book;
    }
    
    public final IOrderBook getBook()
    {
        return book;
    }
    
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        // The prefix is chosen by book type. For any other type no prefix is written, and the
        // output is just the detailed book string.
        if (getBook().getType() == OrderBookType.IMPLIED)
        {
            builder.append("ImpliedOrderBookEventArgs [");
        }
        else if (getBook().getType() == OrderBookType.REGULAR)
        {
            builder.append("RegularOrderBookEventArgs [");
        }
        else if (getBook().getType() == OrderBookType.CONSOLIDATED)
        {
            builder.append("ConsolidatedOrderBookEventArgs [");
        }
        builder.append(getBook().toDetailedString());
        return builder.toString();
    }
}
