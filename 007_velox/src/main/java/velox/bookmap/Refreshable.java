package velox.bookmap;

/**
 * Single-method contract; callers invoke refresh2 to ask for a refresh.
 */
public interface Refreshable {

    void refresh2();
}
