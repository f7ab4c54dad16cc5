/*
 * Static access to a shared general key/value settings map and a classpath message bundle. `init`
 * must run first: it loads `AppConfig`, reads `resources/messages.properties`, then turns the
 * `skin_code` setting into a look and feel and a `BuildInfo.offline` flag. The getters and setters
 * read and change the map held by the `AppSettings2` instance directly. Changes stay in memory
 * until `save` hands them to `saveGeneralSettings`.
 */
package velox.bookmap;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.UIManager;

/**
 * Load and save application settings.
 */
public class AppSettings {

    private static Properties messages;
    private static String messagesPath = "resources/messages.properties";
    /**
     * Fetched once, when the class is initialized, so every method here works on the same settings
     * object.
     */
    private static AppSettings2 settings = AppSettings2.getInstance();

    /**
     * Builds a new map holding only the entries whose key starts with the prefix, with `prefix.`
     * removed from the key. For example, prefix `chart` turns `chart.color` into `color`. A key
     * such as `charts` also starts with the prefix but has no `chart.` in it, so it is kept whole.
     */
    public static HashMap<String, String> getGeneralWithPrefix(String keyPrefix) {
        HashMap<String, String> keyValues = new HashMap<String, String>();
        Set<Map.Entry<String, String>> allProperties = settings.generalSettings.getSettings().getGeneral().entrySet();
        for (Map.Entry<String, String> entry : allProperties) {
            // Only work with properties which keys with some prefix
            String key = entry.getKey();
            String value = entry.getValue();
            if (key.startsWith(keyPrefix)) {
                // Remove the prefix
                key = key.replace(keyPrefix + ".", "");
                keyValues.put(key, value);
            }
        }
        return keyValues;
    }

    public static String getGeneral2(String key) {
        String result = settings.generalSettings.getSettings().getGeneral().get(key);
        return result;
    }

    /**
     * Returns null if the bundle was never loaded or lacks the key.
     */
    public static String getMessage(String key) {
        String result = null;
        if (messages != null) {
            result = messages.getProperty(key);
        }
        return result;
    }

    public static boolean hasGeneral(String key) {
        String value = getGeneral2(key);
        return value != null;
    }

    /**
     * Returns null when the key is absent. The parts are not trimmed, so `a, b` gives `a` and `
     * b`.
     */
    public static String[] getGeneralArray(String key) {
        String value = getGeneral2(key);
        if (value == null) {
            return null;
        }
        return value.split(",");
    }

    public static void setGeneral(String key, String value) {
        settings.generalSettings.getSettings().getGeneral().put(key, value);
    }

    public static void touchSetting(String key) {
        settings.loadWorkspace(key);
    }

    public static void init() {
        AppConfig.load();
        Properties props = new Properties();
        try {
            InputStream propsStream = AppSettings.class.getClassLoader().getResourceAsStream(messagesPath);
            props.load(propsStream);
        } catch (IOException e) {
            Logger2.warn("Fail to load message resources");
        } finally {
            // The bundle is only kept when it loaded at least one entry. Wrapping it as defaults
            // lets `getProperty` still find every key.
            if (!props.isEmpty()) {
                messages = new Properties(props);
            }
        }
        String stringSkinCode = getGeneral2("skin_code");
        // Falls back to skin 1 when the setting is missing or cannot be parsed as an int.
        int skinCode = 1;

        if (stringSkinCode != null) {
            try {
                skinCode = Integer.parseInt(stringSkinCode);
            } catch (Exception e) {
                // This is OK, assume default
            }
        }
        // Codes 0, 1 and 2 select the system, Acryl and HiFi themes, and only 2 sets `offline`.
        // Any other code applies no theme and leaves the flag and the setting as they were. If
        // applying a theme throws, the code is not written back.
        if (skinCode == 0) {
            try {
                LutBuilder.setSystemLookAndFeel();
                BuildInfo.offline = false;
                // Writing the code back stores the default 1 when the setting was absent.
                AppSettings.setGeneral("skin_code", "0");
            } catch (Exception e) {
                // ignore
            }
        } else if (skinCode == 1) {
            try {
                LutBuilder.applyAcrylTheme();
                BuildInfo.offline = false;
                AppSettings.setGeneral("skin_code", "1");
            } catch (Exception e) {
                // ignore
            }
        } else if (skinCode == 2) {
            try {
                LutBuilder.applyHiFiTheme();
                BuildInfo.offline = true;
                AppSettings.setGeneral("skin_code", "2");
            } catch (Exception e) {
                // ignore
            }
        }

        // Apply check icon for menu items
        UIManager.put("CheckBoxMenuItem.checkIcon", new CheckIcon());
    }

    /**
     * Like `setGeneral`, this only changes the in-memory map until `save` is called.
     */
    public static void removeGeneral(String key) {
        settings.generalSettings.getSettings().getGeneral().remove(key);
    }

    public static void save() {
        settings.saveGeneralSettings();
    }
}
