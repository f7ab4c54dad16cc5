package velox.bookmap;

import java.awt.Color;

/**
 * Column of text labels, one per row (price axis and time line).
 */
public interface TextColumnLayer extends SubpixelLayer {
    void update(String[] labels, boolean withAdditionalData);
    void setLineOnlyHeight(int lineOnlyHeight);
    void setColors(Color first, Color second, Color third);
    void setFlip(boolean flip);
    int getLastMinWidth();
}
