/*
 * Describes each column of the working orders table: header text, preferred width, whether it
 * resizes, its renderer and how its cell value is read from an Order2. The data columns show order
 * fields, while CXL and MKT have empty headers, a fixed width and a button renderer.
 */
package velox.bookmap;

import javax.swing.table.TableCellRenderer;

/**
 * Columns of the working orders table; CXL and MKT are drawn as buttons that cancel the order or
 * turn it into a market order.
 */
enum OrderColumn {
    ID("Id", 90), SYMBOL("Symbol", 90), SIDE("Side", 50), TYPE("Type", 60), QTY("Qty", 50),
    FILLED("Filled", 50), LIMIT("Limit", 80), STOP("Stop", 80), TIF("TIF", 50), STATUS("Status", 90),
    /**
     * CXL and MKT headers are empty; their button labels come from name() instead.
     */
    CXL("", 50), MKT("", 50);

    private final String header;
    private final int width;

    OrderColumn(String header, int width) {
        this.header = header;
        this.width = width;
    }

    String headerName() {
        return header;
    }

    boolean isResizable() {
        return this != CXL && this != MKT;
    }

    Integer preferredWidth() {
        return width;
    }

    TableCellRenderer cellRenderer() {
        // Returning null leaves the data columns without a renderer of their own.
        if (this != CXL && this != MKT) {
            return null;
        }
        // The name is copied to a local because inside the anonymous ButtonSource, name() means
        // its own overriding method, not the constant's "CXL" or "MKT".
        final String label = name();
        return new ButtonCellRenderer(new ButtonSource() {
            @Override
            String name() {
                return label;
            }
        });
    }

    Object valueFor(Order2 order) {
        switch (this) {
        case ID:
            return order.clOrdId;
        case SYMBOL:
            return order.security.symbol;
        case SIDE:
            return order.isBuy() ? "Buy" : "Sell";
        case TYPE:
            return order.type;
        case QTY:
            return order.size;
        case FILLED:
            return order.totalQty;
        case LIMIT:
            // NaN marks a price that isn't set; null gives an empty cell instead of "NaN".
            return Double.isNaN(order.limitPrice) ? null : order.limitPrice;
        case STOP:
            return Double.isNaN(order.stopPrice) ? null : order.stopPrice;
        case TIF:
            return order.timeInForce;
        case STATUS:
            return order.state;
        default:
            // The CXL and MKT cells hold their own constant names.
            return name();
        }
    }
}
