/*
 * Each constant carries its header text and preferred width. getValue picks a Binding row's cell:
 * time, execution id, quantity and price come from row.quote, while order id, symbol and side come
 * from row.position.
 */
package velox.bookmap;

import javax.swing.table.TableCellRenderer;

/**
 * Columns of the executions table; each row binds a fill to its order.
 */
enum ExecutionColumn {
    TIME("Time", 110), ID("Exec. Id", 90), ORDER("Order Id", 90), SYMBOL("Symbol", 90), SIDE("Side", 50),
    QTY("Qty", 50), PRICE("Price", 80);

    private final String header;
    private final int width;

    ExecutionColumn(String header, int width) {
        this.header = header;
        this.width = width;
    }

    /**
     * Gives the same answer for every column.
     */
    static boolean isResizable() {
        return true;
    }

    String getHeader() {
        return header;
    }

    Integer getPreferredWidth() {
        return width;
    }

    TableCellRenderer getRenderer() {
        return null;
    }

    Object getValue(Binding row) {
        switch (this) {
        case TIME:
            return row.quote.label;
        case ID:
            return row.quote.key;
        case ORDER:
            return row.position.clOrdId;
        case SYMBOL:
            return row.position.security.symbol;
        case SIDE:
            // Side is derived from the position's isBuy flag, not stored as text.
            return row.position.isBuy() ? "Buy" : "Sell";
        case QTY:
            return row.quote.index;
        // PRICE is the only constant left here, so it shows row.quote.weight.
        default:
            return row.quote.weight;
        }
    }
}
