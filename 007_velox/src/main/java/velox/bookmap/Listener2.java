/*
 * Declares no methods; OrderManager keeps one in orderListener.
 */
package velox.bookmap;

public interface Listener2 {
}
