/*
 * Pairs one column index with the value plotted there, for one line-chart point.
 */
package velox.bookmap;

final class GraphPoint {

    int index;
    double value;

    GraphPoint(LineLayer2 outer, int columnIndex, double value) {
        this.index = columnIndex;
        this.value = value;
    }

}
