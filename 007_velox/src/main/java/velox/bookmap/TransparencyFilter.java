package velox.bookmap;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

/**
 * Image filter that turns pixels of one background color (black when offline, white otherwise)
 * fully transparent.
 */
final class TransparencyFilter extends RGBImageFilter
{
    /**
     * WHITE or BLACK
     */
    private int backgroundRgb = (BuildInfo.offline ? Color.BLACK : Color.WHITE).getRGB() | 0xFF000000;

    TransparencyFilter(LogoLabel self)
    {
    }

    /**
     * Makes pixels of the background color fully transparent.
     * @param x the x coordinate of the pixel
     * @param y the y coordinate of the pixel
     * @param rgb the pixel value in the default RGB ColorModel
     * @return the filtered pixel value in the default RGB ColorModel
     */
    @Override
    public final int filterRGB(int x, int y, int rgb)
    {
        // Apply the filter.
        if ((rgb | 0xFF000000) == backgroundRgb)
            return 0x00FFFFFF & rgb;
        else
            return rgb;
    }
}
