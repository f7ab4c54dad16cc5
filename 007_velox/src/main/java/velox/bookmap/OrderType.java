package velox.bookmap;

/**
 * Order types the click-to-trade path and the simulator know.
 */
public enum OrderType {
    MKT,
    LMT,
    STP,
    STP_LMT;

    /**
     * Matches the constant name ignoring case and underscores, e.g. "StopLimit" does not match
     * but "stp_lmt" and "STPLMT" do. Unknown names give null.
     */
    public static OrderType fromString(String name) {
        for (OrderType value : values()) {
            if (value.name().replace("_", "").equalsIgnoreCase(name.replace("_", ""))) {
                return value;
            }
        }
        return null;
    }
}
