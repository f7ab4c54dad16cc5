/*
 * Identifies an order by its int id together with its symbol. Ordering compares the id first and
 * the symbol second, so (1, "ES") comes before (2, "AB"), and (1, "ES") before (1, "NQ"). equals
 * matches compareTo, and equal keys get equal hash codes.
 */
package velox.bookmap;

public final class OrderKey implements Comparable {
  int id;
  public String symbol;

  private int compareKeys(OrderKey other) {
    int result = Integer.compare(this.id, other.id);
    if (result != 0) { return result; }
    return symbol.compareTo(other.symbol);
  }

  @Override
  public final boolean equals(Object o) {
    // Only objects of exactly this class can be equal to it; a subclass instance never is.
    if (o == null || o.getClass() != this.getClass()) { return false; }
    OrderKey another = (OrderKey) o;
    if (this.compareKeys(another) == 0) { return true; }
    return false;
  }

  @Override
  public final int hashCode() {
    // A null symbol makes this throw a NullPointerException, as compareKeys does.
    return symbol.hashCode() + id * 17;
  }

  @Override
  public final String toString() {
    return "{id: " + id + ", " + "symbol: " + symbol + "}";
  }

  @Override
  public final int compareTo(Object o) {
    // Any argument that is not an OrderKey makes the cast throw a ClassCastException.
    return compareKeys((OrderKey) o);
  }

  public static String symbolOf(OrderKey key) {
    return key.symbol;
  }
}
