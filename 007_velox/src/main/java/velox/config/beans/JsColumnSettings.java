package velox.config.beans;

/**
 * Which kinds of remote notes the notes column shows.
 */
public class JsColumnSettings {
    private boolean showAd = true;
    private boolean showMinor = true;
    private boolean showVar = true;

    public JsColumnSettings() {
    }

    public JsColumnSettings(JsColumnSettings settings) {
        this.showAd = settings.isShowAd();
        this.showMinor = settings.isShowMinor();
        this.showVar = settings.isShowVar();
    }

    public boolean isShowAd() {
        return showAd;
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    public boolean isShowMinor() {
        return showMinor;
    }

    public void setShowMinor(boolean showMinor) {
        this.showMinor = showMinor;
    }

    public boolean isShowVar() {
        return showVar;
    }

    public void setShowVar(boolean showVar) {
        this.showVar = showVar;
    }
}
