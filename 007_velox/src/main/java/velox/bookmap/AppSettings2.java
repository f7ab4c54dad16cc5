package velox.bookmap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import velox.common.Utils;
import velox.config.beans.ChartSettings;
import velox.config.beans.SettingsRoot;
import velox.config.beans.Subscription;

/**
 * Lazily created singleton holding the general settings from bookmap_config.json and the current
 * workspace. Chart settings live in both, and updates write to both.
 */
public class AppSettings2 {

	private static final File configFile = new File(BuildInfo.userDir, "bookmap_config.json");

	/**
	 * The two Gson instances differ only in the excluding annotation, so a field can be kept out
	 * of one file but not the other. Null fields are written explicitly.
	 */
	private static final Gson generalGson = new GsonBuilder()
			.serializeNulls()
			.setExclusionStrategies(new AnnotationExclusion(NotInGeneralJson.class))
			.setPrettyPrinting()
			.create();

	private static final Gson workspaceGson = new GsonBuilder()
			.serializeNulls()
			.setExclusionStrategies(new AnnotationExclusion(NotInWorkspaceJson.class))
			.setPrettyPrinting()
			.create();

	private static AppSettings2 instance;

	public File workspaceFile;
	public SettingsRoot generalSettings;
	public SettingsRoot workspaceSettings;

	// incremented on every workspace load
	public long changeCount = 0;

	// Loads the general settings, falling back to the defaults.
	private AppSettings2() {
		// If the file is unreadable, unparsable or blank, defaults are used. The config file is
		// not rewritten here.
		if (!this.loadGeneralSettings()) {
			Logger2.info("Loading default settings.");
			this.generalSettings = new SettingsRoot();
			this.generalSettings.getSettings().loadDefaultSettings();
		}
	}

	// Returns current instance of the loader of Bookmap settings.

	public static final synchronized AppSettings2 getInstance() {
		// Synchronized so that concurrent first calls still create only one instance.
		if (instance == null) {
			Logger2.debug("BookMapSettingsHolder", "Generate new instance");
			instance = new AppSettings2();
		}
		return instance;
	}
	
	//Load the general Bookmap settings If the process was successful return true, otherwise return false
	
	private boolean loadGeneralSettings() {
		boolean result = false;

		try {
			String configFileData = Utils.readFile(configFile, Charset.forName("UTF-8"));
			Logger2.trace("General setting", configFileData);

			// A whitespace-only file is treated like a missing one: the method returns false and
			// the caller loads defaults.
			if (!configFileData.trim().isEmpty()) {
				this.generalSettings = generalGson.fromJson(configFileData, SettingsRoot.class);
				result = true;
			} else {
				Logger2.info("No General settings to process.");
			}

		} catch (Exception e) {
			// Any read or parse exception is logged by class name only and gives false.
			Logger2.error("General settings error: ", e.getClass().getSimpleName());
		}

		return result;
	}

	/**
	 * Load workspace settings  from the indicated file and sets it as application current If filename is null or specified workspace doesn't exist, program will create a new empty workspace.
	 * @param workspaceFileName Workspace setting file name 
	 */

	public final void loadWorkspace(String workspaceFileName) {
		List<Subscription> subscriptions = new ArrayList<>();
		// On the first load there is no workspace yet, so no subscriptions are carried over.
		if (this.workspaceSettings != null) {
			// let's keep current subscriptions if any
			subscriptions = new ArrayList<>(this.workspaceSettings.getSettings().getSubscriptions());
		}

		// A missing file raises an alert and falls back to a new untitled workspace instead of
		// failing.
		if (workspaceFileName != null && !new File(workspaceFileName).exists()) {
			Utils.alert(null, "Workspace does not exist: " + workspaceFileName, "Can't load a workspace", 2);
			workspaceFileName = null;
		}

		if (workspaceFileName == null) {
			//create a default empty setting root 
			this.workspaceSettings = new SettingsRoot();
			this.workspaceSettings.getSettings().getChartsSettings().clear();
			String wsFileName = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());

			// The file name is like untitled-<timestamp>.<installDir>_bmw. It is joined with a
			// backslash, and the timestamp to the second separates loads at least a second apart.
			this.workspaceFile = new File(BuildInfo.userDir
					+ "\\untitled-"
					+ wsFileName
					+ "." + BuildInfo.installDir
					+ "_bmw");
		} else {
			this.workspaceFile = new File(workspaceFileName);
			try {
				String settingString = Utils.readFile(this.workspaceFile, Charset.forName("UTF-8"));
				Logger2.trace("Workspace setting file content:\n", settingString);
				// A blank file leaves the previous workspaceSettings in place and does not record
				// the path as last used.
				if (!settingString.trim().isEmpty()) {
					this.workspaceSettings = workspaceGson.fromJson(settingString, SettingsRoot.class);
					AppSettings.setGeneral(BuildInfo.installDir + "_workspace_file",
							this.workspaceFile.getAbsolutePath());
				} else {
					Logger2.warn("No workspace settings to load.");
					if (this.workspaceSettings == null) {
						this.workspaceSettings = new SettingsRoot();
						this.workspaceSettings.getSettings().getChartsSettings().clear();
					}
				}

			} catch (Exception e) {
				// Unlike the general settings, workspace read or parse errors propagate as an
				// unchecked exception.
				throw new RuntimeException(e);
			}
		}

		// Subscriptions in the loaded workspace win on alias clashes. For example, kept {A,B} and
		// loaded {B,C} gives {B,C,A}.
		Set<String> subAliases =
				this.workspaceSettings.getSettings().getSubscriptions().stream().map(s -> s.getAlias())
						.collect(Collectors.toSet());
		// one have to remove conflicted subscriptions (aliases cannot be
		// repeated)
		subscriptions.removeIf(s -> subAliases.contains(s.getAlias()));

		// then add current ones to the workspace
		this.workspaceSettings.getSettings().getSubscriptions().addAll(subscriptions);

		// Incremented on every load, including the fallback to an empty workspace.
		this.changeCount++;
	}

	/**
	 * Saves general settings of Bookmap into the file.
	 */
	public final void saveGeneralSettings() {
		Logger2.debug("Convert general settings to JSON");
		String jsonString = generalGson.toJson(this.generalSettings);
		Logger2.trace(jsonString);
		try {
			Utils.writeFile(configFile, jsonString.getBytes(Charset.forName("UTF-8")), false);
			Logger2.debug("General settings are saved successfully.");
		} catch (Exception e) {
			// Write failures are only logged; the caller is not told.
			Logger2.warn("Error on save general application settings.", e);
		}
	}

	/**
	 * Saves workspace settings of Bookmap into the file.
	 *
	 * @param a_file - Workspace setting file
	 */
	public final void saveWorkspace(File a_file) {
		Logger2.debug("Convert workspace settings to JSON");
		String jsonString = workspaceGson.toJson(this.workspaceSettings);
		Logger2.trace(jsonString);
		try {
			Utils.writeFile(a_file, jsonString.getBytes(Charset.forName("UTF-8")), false);
			Logger2.debug("Workspace settings are saved successfully.");
			this.workspaceFile = a_file;
			AppSettings.setGeneral(BuildInfo.installDir + "_workspace_file", a_file.getAbsolutePath());
		} catch (Exception e) {
			// A failed write leaves the current file and the last-used path as they were.
			Logger2.warn("Error on save workspace application settings.", e);
		}
	}

	/**
	 * Gets last chart settings from the workspace and general settings based on the symbol.
	 *
	 * @param symbol - The Chart symbol property
	 * @return Returns chart settings.
	 */

	public final synchronized ChartSettings getChartSettings(String symbol) {
		// Never null: falls back to the general settings, then to the last used settings.
		return this.findChartSettings(symbol, false);
	}

	/**
	 * Returns chart settings for the given symbol.
	 * 
	 * @param symbol - The Chart symbol property 
	 * @param wsOnly - True if the settings should be looked up in the workspace only.
	 * @return chart settings for the given symbol, or null if wsOnly is set and the workspace has none.
	 */
	
	public final synchronized ChartSettings findChartSettings(String symbol, boolean wsOnly) {
		// looks up the settings for the given symbol in the workspace first
		List<ChartSettings> chartsSettings = workspaceSettings.getSettings().getChartsSettings();
		// Workspace entries take precedence over general ones. The stored entry is not returned
		// itself but wrapped in a new ChartSettings.
		for (ChartSettings chartSettings : chartsSettings) {
			// symbol must not be null, or equals is called on null and throws.
			if (symbol.equals(chartSettings.getSymbol())) {
				return new ChartSettings(chartSettings, true);
			}
		}

		if (wsOnly) {
			return null;
		}

		// then in the general settings, otherwise creates chart settings from the last used chart settings
		for (ChartSettings chartSettings : this.generalSettings.getSettings().getChartsSettings()) {
			if (symbol.equals(chartSettings.getSymbol())) {
				return new ChartSettings(chartSettings, true);
			}
		}

		// For an unknown symbol, settings are built from the last used chart settings with the
		// symbol replaced.
		ChartSettings chartSettings = new ChartSettings(
				this.generalSettings.getSettings().getLastUsedChartSettings(), true);
		chartSettings.setSymbol(symbol);

		return chartSettings;
	}

	/**
	 * Removes current chart settings from the list and append new settings.
	 * After that updates  the list of user-defined chart settings. 
	 * 
	 * @param newSettings - Final Chart settings
	 */

	public final synchronized void updateChartSettings(ChartSettings newSettings) {
		// update the last user-defined chart settings
		String symbol = newSettings.getSymbol();

		// General entries are built with the flag false, and the workspace entry with true.
		this.generalSettings.getSettings().setLastUsedChartSettings(new ChartSettings(newSettings, false));

		List<ChartSettings> tempChartsSettingsList = this.generalSettings.getSettings().getChartsSettings();
		// removes the old chart settings from the list
		tempChartsSettingsList.removeIf(cs -> symbol.equals(cs.getSymbol()));
		tempChartsSettingsList.add(new ChartSettings(newSettings, false));

		tempChartsSettingsList = this.workspaceSettings.getSettings().getChartsSettings();
		tempChartsSettingsList.removeIf(cs -> symbol.equals(cs.getSymbol()));
		tempChartsSettingsList.add(new ChartSettings(newSettings, true));
	}

	// Resets the settings to default
	public final synchronized void resetChartSettings() {
		// After the reset, every lookup falls back to a fresh default ChartSettings with its
		// symbol set.
		this.generalSettings.getSettings().setLastUsedChartSettings(new ChartSettings());
		this.generalSettings.getSettings().getChartsSettings().clear();
		this.workspaceSettings.getSettings().getChartsSettings().clear();

	}
}
