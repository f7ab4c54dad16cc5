/*
 * Package-private mutable holder for a single char marker.
 */
package velox.bookmap;

final class MarkerState {
  char marker;
}
