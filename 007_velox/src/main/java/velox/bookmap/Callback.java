/*
 * Declares a single no-argument, no-result event notification method.
 */
package velox.bookmap;

public interface Callback {
    void onEvent();
}
