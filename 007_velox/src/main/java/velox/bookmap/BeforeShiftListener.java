/*
 * Callback that ImbalanceMap.advanceTo invokes before each time-slot advance.
 */
package velox.bookmap;

public interface BeforeShiftListener {
    void beforeShift();
}
