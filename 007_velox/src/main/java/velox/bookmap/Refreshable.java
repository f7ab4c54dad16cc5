package velox.bookmap;

/**
 * Single-method contract; callers invoke reset to ask for a refresh.
 */
public interface Refreshable {

    void reset();
}
