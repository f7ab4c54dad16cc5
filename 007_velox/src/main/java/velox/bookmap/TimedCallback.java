package velox.bookmap;

/**
 * Receives cancelled orders with the time of the cancel.
 */
public interface TimedCallback {
    void accept(Order2 order, long time);
}
