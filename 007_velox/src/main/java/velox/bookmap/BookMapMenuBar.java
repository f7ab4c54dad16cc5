/*
 * Builds the File, Settings and Help menus in one constructor pass, attaching to each item a small
 * listener that mostly holds the MainMenuActions controller and forwards the click to it. Which
 * items appear depends on static flags read at build time (BuildInfo.enabled,
 * Features.allowPlaintextReplay, Features.allowRecording), on the controller's concrete window
 * type and on the AppModel's feed and view state. Several check boxes take their first state from
 * stored settings, and the order-recording branch also writes BuildInfo.recordOrders or
 * BuildInfo.debug. Items that listeners read later are kept as fields.
 */
package velox.bookmap;

import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import velox.ib.Book_Trader_Ninja;
import velox.opengl.painter.BookMapPainterGlCore;

public final class BookMapMenuBar extends JMenuBar {
    JMenuItem activateItem = new JMenuItem("Activate...");
    JMenuItem deactivateItem = new JMenuItem("Deactivate");
    /**
     * Package-visible so AlwaysOnTopListener can read its selected state at click time; assigned
     * in the instance initializer below, which runs before the constructor body.
     */
    final JCheckBoxMenuItem alwaysOnTopItem;

	{
		alwaysOnTopItem = new JCheckBoxMenuItem("Always on top", false);

	}
    /**
     * Only configured and added to Settings in the constructor's last Settings branch; for other
     * controller types it is created but never placed in a menu.
     */
    public final JCheckBoxMenuItem recordDataFeedItem = new JCheckBoxMenuItem("Record data feed");
    /**
     * Added to File only when the feed is ready or Book_Trader_Ninja.initialized holds at build
     * time.
     */
    public final JMenuItem listInstrumentsItem;

	{
		listInstrumentsItem = new JMenuItem("List instruments with Jane Roe's notes");

	}
    /**
     * Stays null when model.getView() returns null at build time; when created it starts disabled.
     */
    JMenuItem accountInfoItem;
    private final JMenuItem restoreChartsItem;
    private final JMenuItem chartRefreshRateItem;
    /**
     * Both constructor branches replace the null with a check box; its label, listener and meaning
     * depend on BuildInfo.enabled.
     */
    public JMenuItem recordOrdersItem = null;

    final JMenuItem enableSmoothingItem;
    final JMenuItem gpuAccelerationItem;


    /**
     * Everything is built once: controller and model are checked only here and handed to
     * listeners, so later changes to the model's feed or view state do not add or remove items.
     */
    public BookMapMenuBar(MainMenuActions controller, AppModel model) {
    	// file
	    JMenu fileMenu;
	    (fileMenu = new JMenu("File")).setMnemonic(70);
	    // Workspace items exist only when BuildInfo.enabled; three of the four get Ctrl-based
	    // accelerators, and each listener receives this menu bar and the controller.
	    if(BuildInfo.enabled){
	        JMenuItem createWorkspaceItem;
	        (createWorkspaceItem = new JMenuItem("Create New Workspace")).setAccelerator(KeyStroke.getKeyStroke(78, KeyEvent.CTRL_MASK));
	        createWorkspaceItem.addActionListener(new CreateWorkspaceListener(this, controller));
	        fileMenu.add(createWorkspaceItem);
	        
	        JMenuItem openWorkspaceItem;
	        (openWorkspaceItem = new JMenuItem("Open Workspace")).setAccelerator(KeyStroke.getKeyStroke(79, KeyEvent.CTRL_MASK));
	        openWorkspaceItem.addActionListener(new ShowDataFeedListener(this, controller));
	        fileMenu.add(openWorkspaceItem);
	        
	        JMenuItem saveWorkspaceItem;
	        (saveWorkspaceItem = new JMenuItem("Save Workspace")).addActionListener(new ShowChartOptionsListener(this, controller));
	        fileMenu.add(saveWorkspaceItem);
	        
	        JMenuItem saveWorkspaceAsItem;
	        (saveWorkspaceAsItem = new JMenuItem("Save Workspace As...")).setAccelerator(KeyStroke.getKeyStroke(
	                KeyEvent.VK_S, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
	        saveWorkspaceAsItem.addActionListener(new ShowBookSettingsListener(this, controller));
	        fileMenu.add(saveWorkspaceAsItem);
	        fileMenu.addSeparator();
    	}
        
	    // Only replay windows get this item; the int passed to the JMenuItem constructor here is
	    // the item's mnemonic.
	    if (controller instanceof ReplayWindow){
		    JMenuItem openFeedFileItem;
		    (openFeedFileItem = new JMenuItem("Open feed file", KeyEvent.VK_O)).addActionListener(new ShowReplayControlsListener(this, controller));
		    fileMenu.add(openFeedFileItem);
		    fileMenu.addSeparator();
	    }


	    // Requires both a replay window and Features.allowPlaintextReplay, so this item only ever
	    // appears after the open item above.
	    if (controller instanceof ReplayWindow && Features.allowPlaintextReplay){
		    JMenuItem convertFeedFileItem;
		    (convertFeedFileItem = new JMenuItem("Convert feed file", KeyEvent.VK_C)).addActionListener(new ShowOrderPanelListener(this, controller));
		    fileMenu.add(convertFeedFileItem);

		    fileMenu.addSeparator();
	    }

	    // Checked once at build time; if the feed becomes ready later, the item is not added
	    // afterwards.
	    if(model.isFeedReady() || Book_Trader_Ninja.initialized)
	    {
		    listInstrumentsItem.addActionListener(new ShowLicenseListener(this, controller));
		    fileMenu.add(listInstrumentsItem);
		    fileMenu.addSeparator();
	    }

	    JMenuItem showLogItem;
	    (showLogItem = new JMenuItem("Show log file", KeyEvent.VK_S)).addActionListener(new ShowTimeAndSalesListener(this, controller));
	    fileMenu.add(showLogItem);
	    fileMenu.addSeparator();

	    JMenuItem openUserFolderItem;
	    (openUserFolderItem = new JMenuItem("Open user folder", KeyEvent.VK_O)).addActionListener(new ShowVolumeProfileListener(this, controller));
	    fileMenu.add(openUserFolderItem);
		add(fileMenu);
        
        //Settings
        JMenu settingsMenu;
        (settingsMenu = new JMenu("Settings")).setMnemonic(KeyEvent.VK_S);

	    // always on top
	    alwaysOnTopItem.setMnemonic(KeyEvent.VK_A);
	    // The listener reads alwaysOnTopItem through this menu bar when clicked, which works
	    // because the instance initializer has already assigned the field.
	    alwaysOnTopItem.addActionListener(new AlwaysOnTopListener(this, controller));
        settingsMenu.add(alwaysOnTopItem);

	    // Account info is offered only when the model already has a view, and it starts disabled,
	    // so some other code has to enable it.
	    if(model.getView() != null) {
		    settingsMenu.add(new JSeparator());

		    accountInfoItem = new JMenuItem("Account info ...");
		    accountInfoItem.setEnabled(false);
		    accountInfoItem.addActionListener(new AccountInfoListener(this, controller));
		    settingsMenu.add(accountInfoItem);
	    }
	    
	    settingsMenu.addSeparator();
        
	    // color settings
	    JMenuItem colorSettingsItem;
	    (colorSettingsItem = new JMenuItem("Color Settings")).setMnemonic(KeyEvent.VK_C);
	    colorSettingsItem.addActionListener(new ColorSettingsListener(this, controller));
        settingsMenu.add(colorSettingsItem);
        settingsMenu.addSeparator();

	    // local time is on unless explicitly turned off
	    JCheckBoxMenuItem useLocalTimeItem = new JCheckBoxMenuItem("Use local time");
	    AppSettings2 settings = AppSettings2.getInstance();
        // Any stored value other than the string "0", including a missing key (null), leaves the
        // box checked: "1" or null gives checked, "0" gives unchecked; calling equals on the
        // literal avoids a null dereference.
        useLocalTimeItem.setSelected(!"0".equals(settings.generalSettings.getSettings().getGeneral().get("use_local_time")));
        // The listener writes "1" or "0" back to the same use_local_time key, keeping the stored
        // format the one this line reads.
        useLocalTimeItem.addActionListener(new UseLocalTimeListener(this, useLocalTimeItem));
        settingsMenu.add(useLocalTimeItem);
	    settingsMenu.addSeparator();
	    
	    // restore defaults items
        restoreChartsItem = new JMenuItem("Restore charts configuration");
        restoreChartsItem.setMnemonic(KeyEvent.VK_R);
        restoreChartsItem.addActionListener(new RestoreChartDefaultsListener(this, controller));
        settingsMenu.add(restoreChartsItem);
        settingsMenu.addSeparator();

	    chartRefreshRateItem = new JMenuItem("Chart refresh rate");
	    chartRefreshRateItem.addActionListener(new ResetLayoutListener(this, controller));
	    settingsMenu.add(chartRefreshRateItem);

	    // The two branches put different check boxes in the same slot: recording orders when
	    // BuildInfo.enabled, replaying recorded orders otherwise.
	    if(BuildInfo.enabled) {
		    settingsMenu.addSeparator();
		    recordOrdersItem = new JCheckBoxMenuItem("Record orders");
		    recordOrdersItem.setMnemonic(KeyEvent.VK_R);
		    // True only when all four conditions hold, e.g. feature allowed, recording and
		    // licensed but a stored record_orders of "0" gives false; the result goes into the
		    // static BuildInfo.recordOrders as well as the box.
		    BuildInfo.recordOrders = Features.allowOrdersRecording && BuildInfo.ninjaRecording && BuildInfo.ninjaLicensed && "1".equals(AppSettings.getGeneral2("record_orders"));
		    // Enabling needs only the feature flag and the license, so an enabled box can still
		    // start unchecked when ninjaRecording is false.
		    recordOrdersItem.setEnabled(Features.allowOrdersRecording && BuildInfo.ninjaLicensed);
		    recordOrdersItem.setToolTipText("Allows to view orders in Replay mode.");
		    recordOrdersItem.setSelected(BuildInfo.recordOrders);
		    recordOrdersItem.addActionListener(new RecordOrdersListener(this));
		    settingsMenu.add(recordOrdersItem);
	    } else {
		    settingsMenu.addSeparator();
		    recordOrdersItem = new JCheckBoxMenuItem("Replay recorded orders");
		    recordOrdersItem.setMnemonic(KeyEvent.VK_R);
		    // The stored replay_orders flag sets the static BuildInfo.debug, which then drives the
		    // box's first state.
		    BuildInfo.debug = "1".equals(AppSettings.getGeneral2("replay_orders"));
		    recordOrdersItem.setSelected(BuildInfo.debug);
		    recordOrdersItem.addActionListener(new ReplayOrdersListener(this));
		    settingsMenu.add(recordOrdersItem);
	    }

	    settingsMenu.addSeparator();

	    enableSmoothingItem = new JCheckBoxMenuItem("Enable smoothing");
	    // Initial state mirrors the painter's current shader flag; the native painter is not
	    // touched while Swing rendering is on.
	    enableSmoothingItem.setSelected(!BookMapCanvas.isSwingRendering() && BookMapPainterGlCore.getEnableShaders());
	    enableSmoothingItem.addActionListener(new PainterToggleListener(this));
	    settingsMenu.add(enableSmoothingItem);

	    settingsMenu.addSeparator();

	    gpuAccelerationItem = new JCheckBoxMenuItem("GPU acceleration");
	    // Unlike most items, this listener is given the model rather than the controller.
	    gpuAccelerationItem.addActionListener(new FeedToggleListener(this, model));
	    settingsMenu.add(gpuAccelerationItem);
        // MenuStateListener is attached to the whole Settings menu, not to a single item.
        settingsMenu.addMenuListener(new MenuStateListener(this));
	    
	    // The box is enabled only when Features.allowRecording holds, and checked only when that
	    // flag and a stored ninja_data_record of "1" both hold.
	    if(controller instanceof NinjaTraderWindow) {
		    settingsMenu.addSeparator();

		    recordDataFeedItem.setMnemonic(KeyEvent.VK_R);
		    recordDataFeedItem.setEnabled(Features.allowRecording);
		    recordDataFeedItem.setSelected(Features.allowRecording && "1".equals(AppSettings.getGeneral2("ninja_data_record")));
		    recordDataFeedItem.addActionListener(new NinjaDataRecordListener(this, controller));

		    settingsMenu.add(recordDataFeedItem);
	    }
        
        add(settingsMenu);
        
        // help menu
        JMenu helpMenu;
        (helpMenu = new JMenu("Help")).setMnemonic(KeyEvent.VK_H);
        JMenuItem getStartedItem;
        (getStartedItem = new JMenuItem("Get Started")).setMnemonic(KeyEvent.VK_G);
        getStartedItem.addActionListener(new ShowHelpListener(this, controller));
        helpMenu.add(getStartedItem);
        helpMenu.addSeparator();
        JMenuItem resourcesItem;
		(resourcesItem = new JMenuItem("DepthView Resources")).setMnemonic(KeyEvent.VK_S);
		// This listener and the User Guide one receive only the menu bar, not the controller.
		resourcesItem.addActionListener(new OpenProtraderListener(this));
		helpMenu.add(resourcesItem);
		JMenuItem userGuideItem;
		(userGuideItem = new JMenuItem("User Guide")).setMnemonic(KeyEvent.VK_U);
		userGuideItem.addActionListener(new OpenUserGuideListener(this));
		helpMenu.add(userGuideItem);
	    JMenuItem checkUpdatesItem;
	    (checkUpdatesItem = new JMenuItem("Check for updates ...")).addActionListener(new SettingsApplyListener(this, model));
	    helpMenu.add(checkUpdatesItem);
	    // deactivateItem is created with the field declarations; only its mnemonic and listener
	    // are set here.
	    deactivateItem.setMnemonic(KeyEvent.VK_D);
	    deactivateItem.addActionListener(new ImportSettingsListener(this, controller));
	    helpMenu.add(deactivateItem);
        helpMenu.addSeparator();
        JMenuItem aboutItem;
	    (aboutItem = new JMenuItem("About...")).setMnemonic(KeyEvent.VK_A);
	    aboutItem.addActionListener(new ExportSettingsListener(this, controller));

	    helpMenu.add(aboutItem);
	    add(helpMenu);
    }
}
