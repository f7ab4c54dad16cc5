/*
 * Collects the four cells of each pips CSV row by column. At the row's last cell it registers a
 * TradeTick with the provider's connection.
 */
package velox.bookmap;

final class PipsRowListener implements CellListener
{
    private String name;
    private Double pips;
    private Double multiplier;
    private String iqFeedSymbol;
    private IqFeedProvider owner;

    PipsRowListener(IqFeedProvider connection)
    {
        owner = connection;
        name = null;
        pips = null;
        multiplier = null;
        iqFeedSymbol = null;
    }

    @Override
    public final void onCell(ValueProvider valueProvider, Object o, boolean isLast)
    {
        if (valueProvider == PipsColumn.Name) {
            name = (o != null ? o.toString() : null);
        }
        if (valueProvider == PipsColumn.Pips) {
            // Pips and Multiplier cells must already be Double. Any other type throws, which ends
            // parsing and makes parsePips return false.
            pips = (o != null ? (Double)o : null);
        }
        if (valueProvider == PipsColumn.Multiplier) {
            multiplier = (o != null ? (Double)o : null);
        }
        if (valueProvider == PipsColumn.IqFeed) {
            iqFeedSymbol = (o != null ? o.toString() : null);
        }
        // End of row: register a complete entry and start over
        if (isLast)
        {
            // A row missing any of the four values is skipped, and the name must be present
            // although it is not passed on. Example: pips 0.01, multiplier 100 and IQFeed symbol X
            // give a tick with price 0.01, quantity 100 and symbol X.
            if ((name != null) && (pips != null) && (multiplier != null) && (iqFeedSymbol != null)) {
                TradeTick tradeTick = new TradeTick();
                tradeTick.price = pips.doubleValue();
                tradeTick.quantity = multiplier.doubleValue();
                tradeTick.symbol = iqFeedSymbol;
                owner.connection.registerSymbol(tradeTick);
            }
            // Resetting keeps values from a skipped row from filling gaps in the next row.
            name = null;
            pips = null;
            multiplier = null;
            iqFeedSymbol = null;
        }
    }
}
