package velox.bookmap;

import java.util.ArrayList;

/**
 * Values kept in arrival order; set replaces them all with one value.
 */
public final class ValueSeries<T> {
    private final ArrayList<T> values = new ArrayList<>();

    public final synchronized void add(T value) {
        values.add(value);
    }

    public final synchronized void set(T value) {
        values.clear();
        values.add(value);
    }

    public final synchronized void clear() {
        values.clear();
    }

    public final synchronized boolean hasOrderAt(T value) {
        return values.contains(value);
    }
}
