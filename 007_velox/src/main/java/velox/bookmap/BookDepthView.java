/*
 * Layer that takes a depth level plus the largest bid and ask volumes.
 */
package velox.bookmap;

public interface BookDepthView extends PositionableLayer {
    void setBookDepth(int level, int maxVolumeBid, int maxVolumeAsk);
}
