package velox.bookmap;

/**
 * Callback target to be used with timer.
 *
 */
public interface TickListener {

    /**
     * Respond to tick.
     */
    void tick();
}
