/*
 * Main window that lists subscribed instruments as rows of closeable panels and routes menu
 * actions to dialogs and to workspace loading and saving. Subclasses supply the toolbar and the
 * subscribe dialog through createToolbar and createContractPanel, which this constructor calls
 * before any subclass field initializers run. Each row is kept both in the instruments map and in
 * a one-column GridLayout whose row count is adjusted on every add and remove. Workspace
 * subscriptions live in the AppSettings2 singleton, and code synchronizes on that instance while
 * changing them. tick rebuilds the subscriptions from the current rows after a workspace load or
 * on the first connect.
 */
package velox.bookmap;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import velox.common.Utils;
import velox.config.beans.ChartSettings;
import velox.config.beans.Subscription;

/**
 * Base Bookmap frame class
 */
public class BookMapFrame extends MaximizeAwareFrame implements Stoppable, MainMenuActions, Refreshable2
{
    /**
     * Created eagerly with the no-argument constructor; showTimeAndSales centers it, shows it and
     * raises it.
     */
    private ColorSettingsDialog aboutDialog = new ColorSettingsDialog();
    /**
     * Shown by showLicense and refreshed by refresh.
     */
    private final InstrumentsDialog notesWindow;
    /**
     * Stays false until the first refresh call, so the update message appears only on the second
     * and later calls.
     */
    private boolean notesShown = false;
    public final AppModel app;
    public BookMapMenuBar menuBar;
    JPanel toolBar;
    private JPanel instrumentsPanel;
    /**
     * Keyed by instrument alias text and mirrors the rows in instrumentsPanel; addInstrument
     * checks it to skip a row it already has.
     */
    public HashMap<String, CloseablePanel> instruments = new HashMap<>();
    SubscribeDialog contractPanel;
    private JPanel centerPanel;
    private ColorSettingsDialog welcomeDialog;
    protected static String platformName = "Base";
    /**
     * Only the constructor and addInstrument synchronize on this object.
     */
    private final Object lock = new Object();
    /**
     * When true, setInstrumentEnabled logs a warning for a symbol that has no row.
     */
    boolean warnOnMissing = true;
    private MainWindow externalWindow;
    public InstrumentEventListener instrumentListener = null;
    /**
     * Set on the first connected notification, so setConnected runs tick only once per frame.
     */
    private boolean restored = false;

    public BookMapFrame(AppModel fusion)
    {
        this.setResizable(false);

        synchronized (this.lock)
        {
            this.app = fusion;

            this.getContentPane().setLayout(new BorderLayout(0, 5));

            this.centerPanel = new JPanel(new BorderLayout(0, 5));
            this.getContentPane().add(this.centerPanel, BorderLayout.CENTER);
            // This is a subclass hook running inside the superclass constructor, so subclass
            // fields with initializers are not yet set; the base version returns null.
            this.toolBar = this.createToolbar();

            JPanel toolbarPanel = new JPanel(new BorderLayout(0, 0));
            toolbarPanel.add(this.toolBar, BorderLayout.NORTH);

            // The recording toggle exists only when BuildInfo.enabled. Its listener sets the
            // selection back to BuildInfo.ninjaRecording after every click, so a click does not
            // change what it shows.
            if (BuildInfo.enabled) {
                JRadioButton isRecording = new JRadioButton();
                isRecording.setToolTipText("Data recording is " + (BuildInfo.ninjaRecording?"ON":"OFF"));
                isRecording.setMargin(new Insets(1, 1, 1, 1));
                isRecording.setSelected(BuildInfo.ninjaRecording);

                isRecording.addActionListener(new RecordingCheckListener(this, isRecording));
                JPanel bottomRight = new JPanel(new BorderLayout());
                bottomRight.add(isRecording, BorderLayout.EAST);

                toolbarPanel.add(bottomRight, BorderLayout.CENTER);
            }

            this.centerPanel.add(toolbarPanel, BorderLayout.NORTH);

            // Zero rows with one column lets rows grow with the components, and addInstrument and
            // removeInstrument also set the row count explicitly.
            this.instrumentsPanel = new JPanel(new GridLayout(0, 1, 0, 5));
            JScrollPane center = new BoundedScrollPane(this.instrumentsPanel);
            center.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            center.setMaximumSize(new Dimension(Integer.MAX_VALUE, 600));
            this.centerPanel.add(center, BorderLayout.CENTER);

            this.menuBar = new BookMapMenuBar(this, this.app);

            // The stored value "1" means always on top. The constructor then turns it off, and
            // setVisible applies the menu item's state later.
            boolean alwaysOnTop = "1".equals(AppSettings.getGeneral2("always_on_top"));
            this.menuBar.alwaysOnTopItem.setSelected(alwaysOnTop);

            this.setJMenuBar(this.menuBar);

            // Packing first gives a real preferred size. The minimum width is the larger of 260
            // pixels and that preferred width.
            this.pack();
            this.setMinimumSize(new Dimension(Math.max(260, this.getPreferredSize().width),
                    this.getPreferredSize().height));
            // Closing goes only through WindowCloseListener, which can stop it when the save
            // prompt is cancelled.
            this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            this.addWindowListener(new WindowCloseListener(this));

            // This is a subclass hook like createToolbar, so it also runs inside the superclass
            // constructor.
            this.contractPanel = this.createContractPanel();
            this.notesWindow = new InstrumentsDialog(fusion);

            this.setAlwaysOnTop(false);
            this.setLocation(20, 100);

            this.setTitle("BookMap");
            fusion.setHost(this);

            CallbackRegistry callbackRegistry = fusion.getView();

            // The external MainWindow exists only when the model returns a callback registry;
            // otherwise reloadConfig does nothing.
            if (callbackRegistry != null) {
                this.externalWindow = new MainWindow(callbackRegistry);
            }

            this.welcomeDialog = new ColorSettingsDialog(this, this);
            // The timer is a daemon timer that runs NotificationTask once after 10 seconds. Its
            // cancel sits in finally so the timer thread ends even if the task throws.
            final Timer timer = new Timer(true);
            final NotificationTask notificationTask = new NotificationTask(this);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        notificationTask.run();
                    } finally {
                        timer.cancel();
                    }
                }
            }, 10000);
        }
    }

    protected JPanel createToolbar()
    {
        return null;
    }

    public SubscribeDialog createContractPanel()
    {
        return null;
    }

    @Override
    public final void stop()
    {
        this.app.repaintAll();
    }

    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        // Reapplies the always-on-top menu choice on every visibility change, because the
        // constructor switched it off.
        this.setAlwaysOnTop(this.menuBar.alwaysOnTopItem.isSelected());
    }

    /**
     * When BuildInfo.enabled, records the instrument in the workspace subscriptions, then adds a
     * row unless one already exists for the same text. The subscription step runs even for an
     * existing row. Its contains check relies on Subscription.equals to avoid adding an equal
     * entry twice.
     */
    public void addInstrument(String text)
    {
        synchronized (this.lock) {

            AppSettings2 appSettings = AppSettings2.getInstance();

            // Lock order is this.lock first, then the settings instance.
            synchronized (appSettings) {

                final OrderManager app2 = this.app.getInstrument(text);

                List<Subscription> subscriptions = appSettings.workspaceSettings.getSettings().getSubscriptions();

                if (BuildInfo.enabled) {
                    Subscription subscription = new Subscription();

                    subscription.setAlias(text);
                    subscription.setSymbol(app2.baseSymbol);
                    subscription.setExchange(app2.exchange);
                    subscription.setType(app2.securityType);

                    if (!subscriptions.contains(subscription))
                        subscriptions.add(subscription);
                }
            }


            if (this.instruments.containsKey(text))
                return;

            CloseablePanel panel = new CloseablePanel(text);

            this.instruments.put(text, panel);

            panel.closeButton.addActionListener(new RemoveInstrumentListener(this, text));
            // Rows start with the label disabled until setInstrumentEnabled turns it on. Clicking
            // the label opens the chart, and the close button removes the row.
            panel.label.setEnabled(false);
            panel.label.addActionListener(new OpenInstrumentListener(this, text));

            final GridLayout gridLayout = (GridLayout) this.instrumentsPanel.getLayout();
            final int componentCount = this.instrumentsPanel.getComponentCount();

            // The row count is set to the current component count plus one before adding. For
            // example, with two rows it becomes 3, and pack then grows the frame to fit.
            gridLayout.setRows(componentCount + 1);
            this.instrumentsPanel.add(panel);
            this.pack();

        }
    }
    /**
     * Enables the account info item when the menu has one. The first call with true runs tick to
     * restore the workspace.
     */
    public void setConnected(boolean connected)
    {
        if (this.menuBar.accountInfoItem != null) {
            this.menuBar.accountInfoItem.setEnabled(connected);
        }

        if (connected && !this.restored) {
            this.restored = true;
            this.tick();
        }
    }

    public void onDoubleEvent(double val)
    {
    }

    public void onLongEvent(long val)
    {
    }

    /**
     * With BuildInfo.enabled, the label is enabled only if Features.isLiveAllowed also holds. The
     * listener is notified only for symbols that have a row.
     */
    public void setInstrumentEnabled(String symbol, boolean enabled)
    {
        CloseablePanel panel = this.instruments.get(symbol);

        if (panel == null) {
            if (this.warnOnMissing)
                Logger2.warn("enable_instrument(): " + symbol + " not found");

            return;
        }
        else if (BuildInfo.enabled)
            panel.label.setEnabled(enabled && Features.isLiveAllowed());
        else
            panel.label.setEnabled(enabled);

        if (null != this.instrumentListener)
            this.instrumentListener.onInstrumentStateChanged(symbol, panel);
    }

    /**
     * Drops every subscription whose alias equals the symbol, then removes the row if one exists.
     * Removing a row shrinks the grid by one row and notifies the listener. An unknown symbol
     * changes only the subscription list.
     */
    public final void removeInstrument(final String symbol)
    {

        AppSettings2 appSettings = AppSettings2.getInstance();

        synchronized (appSettings) {

            List<Subscription> subscriptions = appSettings.workspaceSettings.getSettings().getSubscriptions();

            subscriptions.removeIf(s -> s.getAlias().equals(symbol));
        }

        CloseablePanel panel = this.instruments.remove(symbol);

        if (panel != null) {
            this.instrumentsPanel.remove(panel);
            final GridLayout layout = (GridLayout)this.instrumentsPanel.getLayout();
            layout.setRows(layout.getRows() - 1);
            this.pack();

            if (null != this.instrumentListener) {
                this.instrumentListener.onInstrumentRemoved(symbol);
            }
        }
    }

    @Override
    public final void setRecording(boolean state)
    {
        this.setAlwaysOnTop(state);
        this.menuBar.alwaysOnTopItem.setSelected(state);
        AppSettings.setGeneral("always_on_top", state ? "1" : "0");
    }

    @Override
    public final void reloadConfig()
    {
        // Shows the external window, raises it and restores it from minimized, but only when the
        // constructor created one.
        if (null != this.externalWindow) {
            this.externalWindow.frame.setVisible(true);
            this.externalWindow.frame.toFront();
            this.externalWindow.frame.setState(Frame.NORMAL);
        }
    }

    // Re-subscribes to the workspace instruments and reopens the visible charts
    private void tick()
    {
        // Closes the chart window for every current row before the subscriptions are rebuilt.
        for (String s : instruments.keySet())
            app.closeBookMap(s);

        AppSettings2 appSettings = AppSettings2.getInstance();

        synchronized (appSettings) {

            // The loop iterates over this copy while the live list is cleared and refilled.
            List<Subscription> subscriptions = new ArrayList(appSettings.workspaceSettings.getSettings().getSubscriptions());

            appSettings.workspaceSettings.getSettings().getSubscriptions().clear();

            for (Subscription subscription : subscriptions) {

                String id = subscription.getAlias();

                ChartSettings chartSettings;

                // A subscription without a row is left out of the rebuilt list and subscribed
                // again later on the Swing event thread.
                if (this.instruments.get(id) == null) {
                    SwingUtilities.invokeLater(() ->
                        app.subscribe(subscription.getSymbol(), subscription.getExchange(), subscription.getType())
                    );
                }
                else {

                    // A subscription that has a row is kept, and its chart is reopened when the
                    // saved chart settings mark it visible.
                    appSettings.workspaceSettings.getSettings().getSubscriptions().add(subscription);

                    chartSettings = appSettings.getChartSettings(id);

                    if (chartSettings.isVisible()) {
                        app.showBookMap2(id);
                    }
                }
            }
        }
    }

    @Override
    public final void openSettings()
    {
        // A return of 0 means the first button. Only that choice closes every row through its
        // close button, loads a workspace with a null path and runs tick.
        if (0 == JOptionPane.showConfirmDialog(null, "Unsaved changes will be lost.\nYou will be unsubscribed from all instruments.\nDo you want to proceed?", "New workspace", JOptionPane.OK_OPTION)) {

            // The values are copied first because the close buttons' listeners may change the map
            // while it is being walked.
            List<CloseablePanel> list = new ArrayList<>(instruments.values());

            list.forEach(panel -> panel.closeButton.doClick());

            AppSettings2 appSettings = AppSettings2.getInstance();

            appSettings.loadWorkspace((String) null);

            tick();
        }
    }

    @Override
    public final void showDataFeed()
    {
        // restore subscriptions from workspace
        FileDialog fd = new FileDialog(this, "Select workspace", FileDialog.LOAD);

        fd.setDirectory(BuildInfo.userDir);

        // Prefills the file box with a wildcard on the workspace suffix built from
        // BuildInfo.installDir.
        fd.setFile("*." + BuildInfo.installDir + "_bmw");
        fd.setVisible(true);

        String filename = fd.getFile();

        // getFile returns null when the dialog is cancelled, and then nothing happens.
        if (filename != null) {

            filename = fd.getDirectory() + File.separator + filename;

            File file = new File(filename);

            // Directories and unreadable files are rejected with a message. Otherwise the
            // workspace loads and tick resynchronizes rows and subscriptions.
            if (file.isDirectory() || !file.canRead()) {

                JOptionPane.showMessageDialog(this, "Failed to load the workspace");

            } else {

                AppSettings2 appSettings = AppSettings2.getInstance();

                appSettings.loadWorkspace(filename);
                tick();
            }
        }
    }

    @Override
    public final void showChartOptions()
    {
        AppSettings2 appSettings = AppSettings2.getInstance();

        // The assert checks for null only when assertions are enabled.
        assert appSettings.workspaceFile != null;
        appSettings.saveWorkspace(appSettings.workspaceFile);
    }

    @Override
    public final void showBookSettings()
    {
        FileDialog fd = new FileDialog(this, "Save workspace as ...", FileDialog.SAVE);

        fd.setDirectory(BuildInfo.userDir);

        fd.setFile("*." + BuildInfo.installDir + "_bmw");
        fd.setVisible(true);

        String filename = fd.getFile();

        if (filename != null) {

            // Appends the suffix when it is missing, so "mine" becomes "mine." followed by
            // installDir and "_bmw".
            String suffix = "." + BuildInfo.installDir + "_bmw";

            if (!filename.endsWith(suffix)) {
                filename = filename + suffix;
            }

            File file = new File(fd.getDirectory(), filename);

            // Only an explicit Yes goes on to overwrite. No, Cancel or closing the prompt all abort
            // the save.
            if (file.exists() && file.isFile() && JOptionPane.showConfirmDialog(this, "Worspace file already exist.\nWould you like to overwrite them ?") != JOptionPane.YES_OPTION) {
                return;
            }

            AppSettings2 appSettings = AppSettings2.getInstance();

            appSettings.saveWorkspace(file);
        }
    }

    @Override
    public void showReplayControls()
    {
    }

    @Override
    public void showOrderPanel()
    {
        // This always throws, so the base frame supports no order panel.
        throw new java.lang.UnsupportedOperationException("Not supported");
    }

    @Override
    public final void refreshDisplay()
    {
        this.welcomeDialog.setVisible(true);
    }

    @Override
    public final void showTimeAndSales()
    {
        // Centers the dialog on screen, shows it only if it is hidden, and raises it either way.
        this.aboutDialog.setLocationRelativeTo(null);
        if (!this.aboutDialog.isVisible()) {
            this.aboutDialog.setVisible(true);
        }
        this.aboutDialog.toFront();
    }

    @Override
    public final void onDataRecordChanged()
    {
        // Clears the recording flag that the toolbar toggle reads on its next click.
        BuildInfo.ninjaRecording = false;
    }

    @Override
    public final void showHelp()
    {
        // The dialog opens later on the event thread, but the shown flag is stored right away.
        SwingUtilities.invokeLater(new GettingStartedRunnable(this));
        AppSettings.setGeneral("getting_started_shown", "1");
    }

    public void shutdownConnection()
    {
    }

    @Override
    public void exportSettings()
    {
    }

    @Override
    public final void importSettings()
    {
        // Deactivation runs on a new thread. The task updates the activate and deactivate items
        // and shows the result from that thread.
        Thread thread = new Thread(new DeactivateLicenseTask(this));
        thread.start();
    }

    public static void showGettingStartedOnStartup()
    {
        SwingUtilities.invokeLater(new GettingStartedStartupTask());
        AppSettings.setGeneral("getting_started_shown", "1");
    }

    @Override
    public final void showVolumeProfile()
    {
        // Opens the application root folder on a separate thread.
        Thread thread = new Thread(new OpenUserFolderTask(this));
        thread.start();
    }

    @Override
    public final void restoreChartDefaults()
    {
        this.app.closeAllWindows();
    }

    @Override
    public final void resetLayout()
    {
        RefreshRateDialog refreshDialog = new RefreshRateDialog(this);
        refreshDialog.setVisible(true);
    }

    @Override
    public final void showLicense()
    {
        this.notesWindow.setVisible(true);
    }

    @Override
    public final void refresh()
    {
        // Every call refreshes the notes window, but the message is shown only after the first
        // call.
        if (this.notesShown)
            Utils.showMessage(this, "Dana Whitfield's notes have been updated");
        this.notesShown = true;
        this.notesWindow.refresh();
    }

    /**
     * platformName is static and each subclass constructor overwrites it, so the last frame
     * constructed decides the value.
     */
    public static String getPlatformName()
    {
        return BookMapFrame.platformName;
    }
}
