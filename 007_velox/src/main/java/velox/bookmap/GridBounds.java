/*
 * Holds the largest value and count found, with their indexes.
 */
package velox.bookmap;

public final class GridBounds {

    int maxValue = Integer.MIN_VALUE;
    int maxValueIndex;
    int maxCount = Integer.MIN_VALUE;
    int maxCountIndex;

}
