package velox.bookmap;

/**
 * Receives positions; run is called once the positions are complete.
 */
public interface SimpleCallback extends Runnable {
    void accept(OrderData position);
}
