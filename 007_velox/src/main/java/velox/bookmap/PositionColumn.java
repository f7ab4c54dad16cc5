package velox.bookmap;

/**
 * Columns of the open positions table. An account position carries its currency in clientId and
 * its unrealized P/L in stopPrice.
 */
enum PositionColumn {
    SYMBOL("Symbol", 90), SIDE("Side", 50), QTY("Qty", 50), PRICE("Avg. Price", 80), PNL("Unrealized P/L", 100),
    CURRENCY("Currency", 60);

    private final String header;
    private final int width;

    PositionColumn(String header, int width) {
        this.header = header;
        this.width = width;
    }

    String getHeader() {
        return header;
    }

    Integer getPreferredWidth() {
        return width;
    }

    Object getValue(OrderData position) {
        switch (this) {
        case SYMBOL:
            return position.key.symbol;
        case SIDE:
            return position.isBuy ? "Long" : "Short";
        case QTY:
            return position.size;
        case PRICE:
            return position.price;
        case PNL:
            return position.stopPrice;
        default:
            return position.clientId;
        }
    }
}
