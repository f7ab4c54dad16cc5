/*
 * Gives OrderBook the number of book levels inside its depth limit.
 */
package velox.bookmap;

public interface DepthLimit
{
    int getMaxDepth();
}
