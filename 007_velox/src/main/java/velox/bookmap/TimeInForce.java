package velox.bookmap;

/**
 * Order durations offered in the trading settings.
 */
public enum TimeInForce {
    DAY,
    GTC,
    FOK,
    IOC,
    FAK,
    ATO,
    ATC;

    /**
     * Matches the constant name ignoring case and underscores; unknown names give null.
     */
    public static TimeInForce fromString(String name) {
        for (TimeInForce value : values()) {
            if (value.name().replace("_", "").equalsIgnoreCase(name.replace("_", ""))) {
                return value;
            }
        }
        return null;
    }
}
