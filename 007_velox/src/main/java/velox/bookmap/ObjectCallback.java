/*
 * Single-method callback that takes a fill item and its Order2.
 */
package velox.bookmap;

/**
 * Receives fills.
 */
public interface ObjectCallback {
    void accept(NamedItem fill, Order2 order);
}
