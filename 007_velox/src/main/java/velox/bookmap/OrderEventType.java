package velox.bookmap;

/**
 * Kinds of entries in an order's history.
 */
public enum OrderEventType {
    CREATED,
    UPDATED,
    MODIFIED,
    CANCEL
}
