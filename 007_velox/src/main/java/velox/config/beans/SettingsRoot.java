/*
 * Wraps one BookMapSettings. The copy constructor builds a fresh default BookMapSettings and
 * deep-copies only the general entries and the chart settings into it; the last used chart, depth
 * settings and subscriptions keep their defaults.
 */
package velox.config.beans;

import java.util.List;
import java.util.Map;

public class SettingsRoot {
    private BookMapSettings settings = new BookMapSettings();
    public SettingsRoot() {
    }
    public SettingsRoot(SettingsRoot settingsRoot){
        Map<String, String> general = settings.getGeneral();
        for(String key: settingsRoot.getSettings().getGeneral().keySet()){
            String value;
            // Null values are skipped, as are null chart entries below; new String makes each
            // copied value a separate object.
            if((value = settingsRoot.getSettings().getGeneral().get(key)) != null){
                general.put(key, new String(value));
            }
        }
        List<ChartSettings> charts = settings.getChartsSettings();
        ChartSettings chartSettings;
        for(ChartSettings cs: settingsRoot.getSettings().getChartsSettings()){
            if((chartSettings = cs) != null){
                // Passing withVisible as true means each chart copy keeps its visibility and
                // notes.
                charts.add(new ChartSettings(chartSettings, true));
            }
        }
    }

    public BookMapSettings getSettings() {
        return settings;
    }

    public void setSettings(BookMapSettings settings) {
        this.settings = settings;
    }
}
