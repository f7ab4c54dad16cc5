package velox.bookmap;

/**
 * Layer holding other layers, all shifted by its sub-pixel offset.
 */
public interface SubpixelContainerView extends SubpixelLayer {
    void addTopLayer(PositionableLayer layer);
}
