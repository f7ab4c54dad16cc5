/*
 * Three mouse buttons, declared in the order left, middle, right.
 */
package velox.bookmap;

public enum MouseButton {
    LEFT,
    MIDDLE,
    RIGHT
}
