/*
 * Single-method contract for objects that can be told to stop.
 */
package velox.bookmap;

public interface Stoppable {

    void stop();
}
