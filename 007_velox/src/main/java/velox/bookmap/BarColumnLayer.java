/*
 * Declares the setters a bar column drawer takes: five colors, per-row volume and trade-volume
 * arrays with a total size, and switches for left and right sides, bars, numbers and zero rows.
 */
package velox.bookmap;

import java.awt.Color;

/**
 * Column of horizontal volume bars with numbers, one per row.
 */
public interface BarColumnLayer extends SubpixelLayer {
    void setColors2(Color first, Color second, Color third, Color highlight, Color edgeLine);
    void setValues(int[] volumes, int[] tradeVolumes, double totalVolumeSize);
    void setSeparateVolumes(boolean separateVolumes);
    void setShowZeroes(boolean showZeroes);
    void showLeft(boolean value);
    void showRight(boolean value);
    void showBars(boolean value);
    void showNumbers(boolean value);
}
