/*
 * Combines the map listener and configuration interfaces with enable, debug and reset controls.
 */
package velox.bookmap;

public interface MapControl extends MapExtension, Refreshable, OrderListener, StepListener, Configurable, Refreshable2 {
    void reset();

    boolean isEnabled();

    void setDebug(boolean debug);

    void setEnabled(boolean enabled);
}
