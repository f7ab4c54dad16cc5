/*
 * Tracks a depth value for each exchange key and, separately, the set of enabled exchanges;
 * getEnabledDepth combines the two.
 */
package velox.config.beans;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DepthSettings {

    private Map<String, Integer> depth;
    private Set<String> depthEnabled;

    public DepthSettings() {
        loadDefaultSettings();
    }

    public DepthSettings loadDefaultSettings() {
        depth = new HashMap<>();
        depthEnabled = new HashSet<>();
        return this;
    }

    public void setDepth(String exchange, Integer depth) {
        // A null depth is stored as is, and getDepth returns null both for that and for an
        // exchange never set.
        this.depth.put(exchange, depth);
    }

    public Integer getDepth(String exchange) {
        return this.depth.get(exchange);
    }

    public void setDepthEnabled(String exchange, boolean isEnabled) {
        if (isEnabled)
            depthEnabled.add(exchange);
        else
            depthEnabled.remove(exchange);
    }

    public boolean isDepthEnabled(String exchange) {
        return depthEnabled.contains(exchange);
    }

    /**
     * Builds a new map holding only the entries whose key is enabled; an enabled exchange with no
     * depth entry is left out. For example, depth {A=10, B=20} with enabled {B, C} gives {B=20}.
     */
    public HashMap<String, Integer> getEnabledDepth() {
        HashMap<String, Integer> result = new HashMap<>();
        depth.entrySet().stream()
                .filter(v -> depthEnabled.contains(v.getKey()))
                .forEach(p -> result.put(p.getKey(), p.getValue()));
        return result;
    }
}
