/*
 * Pairs a row index with an order value; VolumeHistogram keeps one per entry passed to
 * setOrderPositions.
 */
package velox.bookmap;

final class OrderEntry
{
    int value;
    int index;

    OrderEntry()
    {
    }
}
