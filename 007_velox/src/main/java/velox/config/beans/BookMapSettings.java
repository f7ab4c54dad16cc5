/*
 * Top-level settings container grouping a general string map, the last used chart settings,
 * per-exchange depth settings, subscriptions and the list of chart settings. The constructor calls
 * loadDefaultSettings, so every field is non-null after construction. The getters hand out the
 * live map and lists, which callers such as the SettingsRoot copy constructor fill in place.
 */
package velox.config.beans;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import velox.bookmap.NotInGeneralJson;
import velox.bookmap.NotInWorkspaceJson;

public class BookMapSettings {
    @NotInWorkspaceJson
    private Map<String, String> general;
    @NotInWorkspaceJson
    private ChartSettings lastUsed;
    @NotInWorkspaceJson
    private DepthSettings depthSettings;
    @NotInGeneralJson
    private List<Subscription> subscriptions;

    private List<ChartSettings> charts;

    public BookMapSettings() {
        loadDefaultSettings();
    }

    public Map<String, String> getGeneral() {
        return general;
    }

    public ChartSettings getLastUsedChartSettings() {
        return lastUsed;
    }

    public void setLastUsedChartSettings(ChartSettings lastUsed) {
        this.lastUsed = lastUsed;
    }

    public DepthSettings getDepthSettings() {
        return depthSettings;
    }

    public List<Subscription> getSubscriptions() {
        return subscriptions;
    }

    public List<ChartSettings> getChartsSettings() {
        return charts;
    }

    /**
     * Replaces each field with a fresh object, so references obtained earlier from the getters no
     * longer reach this instance.
     */
    public BookMapSettings loadDefaultSettings() {
        // TreeMap keeps the general keys in sorted order.
        general = new TreeMap<>();
        lastUsed = new ChartSettings().loadDefaultSettings();
        depthSettings = new DepthSettings().loadDefaultSettings();
        subscriptions = new ArrayList<>();
        charts = new ArrayList<>();

        return this;
    }
}
