package velox.bookmap;

/**
 * Order states reported by the simulator and the brokers.
 */
public enum OrderStatus {
    PENDING_SUBMIT,
    SUBMITTED,
    WORKING,
    PENDING_MODIFY,
    PENDING_CANCEL,
    FILLED,
    CANCELLED,
    REJECTED,
    INACTIVE;

    /**
     * Matches the constant name ignoring case and underscores, so "PendingCancel" gives
     * PENDING_CANCEL. Unknown names give null.
     */
    public static OrderStatus fromString(String name) {
        for (OrderStatus value : values()) {
            if (value.name().replace("_", "").equalsIgnoreCase(name.replace("_", ""))) {
                return value;
            }
        }
        return null;
    }
}
