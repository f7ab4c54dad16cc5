package velox.config.beans;

import java.awt.Color;

import velox.opengl.painter.data.Alignment;

/**
 * Style of the next custom note: alignment name and RGB colours.
 */
public class CustomNoteSettings {
    private static final String DEFAULT_ALIGN = Alignment.left.name();
    private static final int DEFAULT_FOREGROUND = Color.WHITE.getRGB();
    private static final int DEFAULT_BACKGROUND = Color.BLACK.getRGB();

    private String align;
    private int foreground;
    private int background;

    public CustomNoteSettings() {
    }

    public CustomNoteSettings(CustomNoteSettings settings) {
        this.align = settings.getAlign();
        this.foreground = settings.getForeground();
        this.background = settings.getBackground();
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public int getForeground() {
        return foreground;
    }

    public void setForeground(int foreground) {
        this.foreground = foreground;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public CustomNoteSettings loadDefaultSettings() {
        this.align = DEFAULT_ALIGN;
        this.foreground = DEFAULT_FOREGROUND;
        this.background = DEFAULT_BACKGROUND;
        return this;
    }
}
