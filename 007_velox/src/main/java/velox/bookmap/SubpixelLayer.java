package velox.bookmap;

/**
 * Layer whose content can be drawn shifted by a fraction of a pixel.
 */
public interface SubpixelLayer extends PositionableLayer {
    void setSubpixelXOffset(float xOffset);
}
