package velox.bookmap;

/**
 * Columns of the pips table (pips.csv): display name, tick size, size multiplier and the IQFeed
 * symbol(s) the row applies to. The header names the columns by these keys.
 */
public enum PipsColumn implements ValueProvider
{
    Name, Pips, Multiplier, IqFeed;

    @Override
    public final String getKey()
    {
        return name();
    }

    /**
     * Pips and Multiplier are parsed as Double; an empty cell gives null.
     */
    @Override
    public final Object getValue(String text)
    {
        String value = text.trim();
        if (value.isEmpty()) {
            return null;
        }
        return this == Pips || this == Multiplier ? Double.valueOf(value) : value;
    }
}
