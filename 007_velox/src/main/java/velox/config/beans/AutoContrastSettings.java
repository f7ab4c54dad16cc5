/*
 * Holds the automatic contrast options of one chart: two boolean triggers with a numeric interval,
 * fixed contrast and brightness levels, and separate white and black cut-off settings, each with
 * an on flag, an absolute value and a percentage. Defaults come from constants, several of them
 * taken from AppConfig, and are applied only by loadDefaultSettings. loadDefaultSettings returns
 * the same instance, so callers can chain it directly after construction. The copy constructor
 * duplicates every field through the getters, so a copied chart can change its contrast without
 * touching the source.
 */
package velox.config.beans;

import velox.bookmap.AppConfig;

public class AutoContrastSettings {

    private static final boolean DEFAULT_ADJUST_ON_RECENTERING = true;
    private static final boolean DEFAULT_ADJUST_ON_TIME = true;
    private static final int DEFAULT_ON_TIME = 10;
    private static final int DEFAULT_BRIGHTNESS = AppConfig.BRIGHTNESS;
    private static final int DEFAULT_CONTRAST = AppConfig.CONTRAST;
    private static final boolean DEFAULT_IS_EXEC_WHITE_CUTOFF = false;
    private static final int DEFAULT_WHITE_CUTOFF = -1;
    /**
     * The white percentage default is stored as the complement of AppConfig.WHITE_CUTOFF_PERCENT,
     * while the black one is taken as is; for example, a config value of 5 would give a default of
     * 95 here.
     */
    private static final int DEFAULT_PERCENT_WHITE_CUTOFF = 100 - AppConfig.WHITE_CUTOFF_PERCENT;
    private static final boolean DEFAULT_IS_EXEC_BLACK_CUTOFF = false;
    private static final int DEFAULT_BLACK_CUTOFF = AppConfig.BLACK_CUTOFF;
    private static final int DEFAULT_PERCENT_BLACK_CUTOFF = AppConfig.BLACK_CUTOFF_PERCENT;

    private boolean isAdjustOnRecentering;
    private boolean isAdjustOnTime;
    private int onTime;
    private int contrast;
    private int brightness;
    private boolean isExecWhiteCutOff;
    private int whiteCutOff;
    private int percentWhiteCutOff;
    private boolean isExecBlackCutOff;
    private int blackCutOff;
    private int percentBlackCutOff;

    /**
     * Leaves every field at the Java defaults (false and 0); callers must call
     * loadDefaultSettings, as ChartSettings does, to get the real defaults.
     */
    public AutoContrastSettings() {
    }

    /**
     * Copies all eleven fields; all are primitives, so the copy shares no state with the source. A
     * null argument throws NullPointerException.
     */
    public AutoContrastSettings(AutoContrastSettings settings) {
        isAdjustOnRecentering = settings.isAdjustOnRecentering();
        isAdjustOnTime = settings.isAdjustOnTime();
        onTime = settings.getOnTime();
        contrast = settings.getContrast();
        brightness = settings.getBrightness();
        isExecWhiteCutOff = settings.isExecWhiteCutOff();
        whiteCutOff = settings.getWhiteCutOff();
        percentWhiteCutOff = settings.getPercentWhiteCutOff();
        isExecBlackCutOff = settings.isExecBlackCutOff();
        blackCutOff = settings.getBlackCutOff();
        percentBlackCutOff = settings.getPercentBlackCutOff();
    }

    public boolean isAdjustOnRecentering() {
        return isAdjustOnRecentering;
    }

    public void setAdjustOnRecentering(boolean isAdjustOnRecentering) {
        this.isAdjustOnRecentering = isAdjustOnRecentering;
    }

    public boolean isAdjustOnTime() {
        return isAdjustOnTime;
    }

    public void setAdjustOnTime(boolean isAdjustOnTime) {
        this.isAdjustOnTime = isAdjustOnTime;
    }

    public int getOnTime() {
        return onTime;
    }

    public void setOnTime(int onTime) {
        this.onTime = onTime;
    }

    public int getContrast() {
        return contrast;
    }

    public void setContrast(int contrast) {
        this.contrast = contrast;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public boolean isExecWhiteCutOff() {
        return isExecWhiteCutOff;
    }

    public void setExecWhiteCutOff(boolean isExecWhiteCutOff) {
        this.isExecWhiteCutOff = isExecWhiteCutOff;
    }

    public int getWhiteCutOff() {
        return whiteCutOff;
    }

    public void setWhiteCutOff(int whiteCutOff) {
        this.whiteCutOff = whiteCutOff;
    }

    public int getPercentWhiteCutOff() {
        return percentWhiteCutOff;
    }

    public void setPercentWhiteCutOff(int percentWhiteCutOff) {
        this.percentWhiteCutOff = percentWhiteCutOff;
    }

    public boolean isExecBlackCutOff() {
        return isExecBlackCutOff;
    }

    public void setExecBlackCutOff(boolean isExecBlackCutOff) {
        this.isExecBlackCutOff = isExecBlackCutOff;
    }

    public int getBlackCutOff() {
        return blackCutOff;
    }

    public void setBlackCutOff(int blackCutOff) {
        this.blackCutOff = blackCutOff;
    }

    public int getPercentBlackCutOff() {
        return percentBlackCutOff;
    }

    public void setPercentBlackCutOff(int percentBlackCutOff) {
        this.percentBlackCutOff = percentBlackCutOff;
    }

    /**
     * Overwrites every field, including values set earlier through the setters. It returns this
     * rather than a new object, so new AutoContrastSettings().loadDefaultSettings() yields a ready
     * instance in one expression.
     */
    public AutoContrastSettings loadDefaultSettings() {

        isAdjustOnRecentering = DEFAULT_ADJUST_ON_RECENTERING;
        isAdjustOnTime = DEFAULT_ADJUST_ON_TIME;
        onTime = DEFAULT_ON_TIME;
        contrast = DEFAULT_CONTRAST;
        brightness = DEFAULT_BRIGHTNESS;

        isExecWhiteCutOff = DEFAULT_IS_EXEC_WHITE_CUTOFF;
        whiteCutOff = DEFAULT_WHITE_CUTOFF;
        percentWhiteCutOff = DEFAULT_PERCENT_WHITE_CUTOFF;

        isExecBlackCutOff = DEFAULT_IS_EXEC_BLACK_CUTOFF;
        blackCutOff = DEFAULT_BLACK_CUTOFF;
        percentBlackCutOff = DEFAULT_PERCENT_BLACK_CUTOFF;

        return this;
    }
}
