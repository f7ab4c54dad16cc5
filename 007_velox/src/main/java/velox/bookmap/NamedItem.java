/*
 * Data holder that sets only order at construction and compares equal by key alone.
 */
package velox.bookmap;

public final class NamedItem {
    public String label;
    public String key;
    public int order;
    public double weight;
    public int index;

    public NamedItem(int x) {
        this.order = x;
    }

    public final boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        // Throws ClassCastException for an argument that is not a NamedItem, and
        // NullPointerException when this item's key is null.
        return this.key.equals(((NamedItem) o).key);
    }
}
