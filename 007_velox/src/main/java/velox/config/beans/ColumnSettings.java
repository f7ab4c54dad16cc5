/*
 * Settings for one chart column, keyed by a type string that must name a ColumnType constant.
 * loadDefaultSettings, barsNumbersSwitchable and showVwapSwitchable each switch on
 * ColumnType.valueOf(type), so type must be set before any of them runs. A null type throws
 * NullPointerException and an unknown name throws IllegalArgumentException. Display mode and
 * alignment are likewise kept as the names of DisplayMode and Alignment constants rather than as
 * enum values.
 */
package velox.config.beans;

import velox.bookmap.ColumnType;
import velox.bookmap.DisplayMode;
import velox.opengl.painter.data.Alignment;

public class ColumnSettings {

    private static final transient int HEATMAP_PREFER_COLUMN_WIDTH = 800;
    private static final transient int PREFER_COLUMN_WIDTH = 100;

    private String type;
    private int width;
    private boolean showBid;
    private boolean showAsk;
    private boolean showVwap;
    private String data;
    private boolean split;
    private boolean inverse;
    private String alignment;
    /**
     * depthLimit starts at Integer.MAX_VALUE, and no method here lowers it, so it stays there
     * unless setDepthLimit is called.
     */
    private int depthLimit = Integer.MAX_VALUE;

    private JsColumnSettings jsColumnSettings = new JsColumnSettings();

    public ColumnSettings() {
    }

    /**
     * Copies every field; jsColumnSettings is rebuilt through its own copy constructor, so the
     * nested object is not shared.
     */
    public ColumnSettings(ColumnSettings settings) {
        type = settings.getType();
        width = settings.getWidth();
        showBid = settings.isShowBid();
        showAsk = settings.isShowAsk();
        showVwap = settings.isShowVwap();
        data = settings.getData();
        split = settings.isSplit();
        inverse = settings.isInverse();
        alignment = settings.getAlignment();
        depthLimit = settings.getDepthLimit();
        jsColumnSettings = new JsColumnSettings(settings.getJsColumnSettings());
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public boolean isShowBid() {
        return showBid;
    }

    public void setShowBid(boolean showBid) {
        this.showBid = showBid;
    }

    public boolean isShowAsk() {
        return showAsk;
    }

    public void setShowAsk(boolean showAsk) {
        this.showAsk = showAsk;
    }

    public boolean isShowVwap() {
        return showVwap;
    }

    public void setShowVwap(boolean showVwap) {
        this.showVwap = showVwap;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isSplit() {
        return split;
    }

    public void setSplit(boolean split) {
        this.split = split;
    }

    public boolean isInverse() {
        return inverse;
    }

    public void setInverse(boolean inverse) {
        this.inverse = inverse;
    }

    public String getAlignment() {
        return alignment;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    public int getDepthLimit() {
        return depthLimit;
    }

    public void setDepthLimit(int depthLimit) {
        this.depthLimit = depthLimit;
    }

    public JsColumnSettings getJsColumnSettings() {
        return jsColumnSettings;
    }

    /**
     * HEATMAP and COB differ only in width, 800 against 100, and neither branch touches showVwap,
     * so showVwap keeps its prior value. Every other listed type also gets showVwap and split set
     * to true.
     */
    public ColumnSettings loadDefaultSettings() {
        switch (ColumnType.valueOf(type)) {
            case HEATMAP:
                width = HEATMAP_PREFER_COLUMN_WIDTH;
                showBid = true;
                showAsk = true;
                data = DisplayMode.bars_and_numbers.name();
                split = false;
                inverse = false;
                alignment = Alignment.left.name();
                break;
            case COB:
                width = PREFER_COLUMN_WIDTH;
                showBid = true;
                showAsk = true;
                data = DisplayMode.bars_and_numbers.name();
                split = false;
                inverse = false;
                alignment = Alignment.left.name();
                break;
            case SVP:
            case CVP:
            case STC:
            case CTC:
            case SQC:
            case CQC:
            case CN:
                width = PREFER_COLUMN_WIDTH;
                showBid = true;
                showAsk = true;
                showVwap = true;
                data = DisplayMode.bars_and_numbers.name();
                split = true;
                inverse = false;
                alignment = Alignment.left.name();
                break;
            // DELTA and any other ColumnType constant not listed above land here and throw.
            default: throw new RuntimeException("Unknown column type: " + type);
        }

        return this;
    }

    /**
     * Returns false only for HEATMAP, CN and DELTA; every other type, including COB, reports true.
     */
    public boolean barsNumbersSwitchable() {
        switch (ColumnType.valueOf(type)) {
            case HEATMAP:
            case CN:
            case DELTA: return false;
            default: return true;
        }
    }

    /**
     * Returns true only for SVP, CVP, STC, CTC, SQC and CQC; CN is excluded here although its
     * default sets showVwap to true.
     */
    public boolean showVwapSwitchable() {
        switch (ColumnType.valueOf(type)) {
            case SVP:
            case CVP:
            case STC:
            case CTC:
            case SQC:
            case CQC: return true;
            default: return false;
        }
    }
}
