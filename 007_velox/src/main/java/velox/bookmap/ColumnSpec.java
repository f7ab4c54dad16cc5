package velox.bookmap;

import javax.swing.table.TableCellRenderer;

/**
 * Columns of the cancelled orders table.
 */
enum ColumnSpec {
    TIME("Time", 110), ID("Id", 90), SYMBOL("Symbol", 90), SIDE("Side", 50), TYPE("Type", 60), QTY("Qty", 50),
    FILLED("Filled", 50), LIMIT("Limit", 80), STOP("Stop", 80);

    private final String header;
    private final int width;

    ColumnSpec(String header, int width) {
        this.header = header;
        this.width = width;
    }

    static boolean isResizable() {
        return true;
    }

    String header() {
        return header;
    }

    Integer preferredWidth() {
        return width;
    }

    TableCellRenderer renderer() {
        return null;
    }

    Object getValue(OrderRecord record) {
        // The columns after TIME are the working orders table's, read the same way.
        return this == TIME ? record.time : OrderColumn.valueOf(name()).valueFor(record.order);
    }
}
