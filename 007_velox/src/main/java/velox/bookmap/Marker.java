package velox.bookmap;

/**
 * Order marker icon at a point of MarkerLayer. outer is not stored.
 */
final class Marker {
    Marker(MarkerLayer outer, int x, int row, int type) {
        this.x = x;
        this.row = row;
        this.type = type;
    }

    final int x;
    final int row;
    final int type;
}
