/*
 * Book map frame for replaying a recorded feed file. The toolbar holds a time label and playback
 * controls, and each control's listener calls the model. The constructor registers this window
 * with a timer helper as its TickListener. tick reads the model's current time, scales it to
 * milliseconds and shows it as a date. Speed changes arrive through onDoubleEvent. setConnected
 * keeps the paused flag, the play/pause icon and the control enablement together.
 */
package velox.bookmap;

import java.awt.BorderLayout;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import velox.common.Utils;

public class ReplayWindow extends BookMapFrame implements TickListener {

    // ---------- Variables and constants ------------------------------------
    boolean paused = false;
    private ReplayControlPanel controls;
    protected JLabel timeLabel;
    private SimpleDateFormat timeFormat;
    /**
     * Starts true and is set only by setFileOpen; while it is false, tick only shows "end of
     * file...".
     */
    private boolean hasData = true;

    private ImageIcon pauseIcon;
    private ImageIcon playIcon;

    // ---------- Public methods ----------------------------------------------
    public ReplayWindow(FeedReplay p) {
        super(p);
        // Day, month name, year, time to milliseconds and zone name; the zone itself is set again
        // on each onLongEvent call.
        timeFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss.SSS (zzz)");
        setTitle(ActivationDialogs.applicationName + " Replay");
	platformName = "Replay";
	
        Utils.startTimer(this, 1000, 100, "Feed time GUI updater");
    }

    @Override
    protected final JPanel createToolbar() {
        controls = new ReplayControlPanel();
        controls.openFileButton.addActionListener(new OpenFileListener(this));
        controls.slowerButton.addActionListener(new ReplayStepListener(this));
        controls.fasterButton.addActionListener(new ReplayRewindListener(this));
        controls.playPauseButton.addActionListener(new PlayPauseListener(this));

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(createTopPanel(), BorderLayout.NORTH);
        panel.add(controls, BorderLayout.SOUTH);
        try {
	    playIcon = new ImageIcon(ImageUtils.loadImage("resources/icons/replay/1376865938_arrow_sans_right.png", BuildInfo.offline));
            pauseIcon = new ImageIcon(ImageUtils.loadImage("resources/icons/replay/1376862349_controls_pause.png", BuildInfo.offline));
        } catch (IOException e) {

        }

        // Runs after the icons load, so updatePauseButton can show the play icon. It leaves the
        // window paused with play, faster and slower disabled until a connection is reported.
        // controls must already exist here, because setConnected uses them.
        setConnected(false);
        return panel;
    }

    protected JPanel createTopPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 10));
        timeLabel = new JLabel("Select a datafeed file...", SwingConstants.RIGHT);
        panel.add(timeLabel, BorderLayout.EAST);
        panel.add(new JLabel(" "), BorderLayout.CENTER);
        return panel;
    }

    @Override
    public void addInstrument(String symbol) {
        super.addInstrument(symbol);
        // The close button of each replay instrument is disabled, so the user cannot close an
        // instrument.
        instruments.get(symbol).closeButton.setEnabled(false);
    }

    @Override
    public final void setConnected(boolean connected) {
        // Not connected means paused, so disconnecting shows the play icon and the "Resume"
        // tooltip.
        this.paused = !connected;
        updatePauseButton();

        controls.playPauseButton.setEnabled(connected);
        controls.fasterButton.setEnabled(connected);
        controls.slowerButton.setEnabled(connected);
    }

    /**
     * Runs setFrame on a new thread, off the caller's thread. Each call starts another thread.
     */
    final void startFeedThread() {

        // Run on a background thread
        (new Thread(new FileLoadTask(this, this))).start();
    }

    @Override
    public final void onDoubleEvent(double level) {
        String text = "x";
        // Speeds of about one or more show as a multiplier, smaller ones as a fraction. For
        // example, 2.0 gives "x2", 0.25 gives "x1/4", and 0.999 itself gives "x1/1".
        if (level > 0.999) {
            text += (int) Math.round(level);
        } else {
            text += "1/" + (int) Math.round(1 / level);
        }

        controls.speedLabel.setText(text);
    }

    final void updatePauseButton() {
        controls.playPauseButton.setToolTipText(paused ? "Resume" : "Pause");
        controls.playPauseButton.setIcon(paused ? playIcon : pauseIcon);
    }

    @Override
    public final void shutdownConnection() {
        app.fini();
    }

    @Override
    public void onLongEvent(long time) {

        // "0" selects UTC, anything else the local time zone
        if (!"0".equals(AppSettings2.getInstance().generalSettings.getSettings().getGeneral().get("use_local_time"))) {
            // The zone is chosen again on every call, so a changed setting takes effect on the
            // next update. A missing key counts as local time, since null is not "0".
            timeFormat.setTimeZone(TimeZone.getDefault());
        } else {
            timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        // time is treated as milliseconds since the epoch.
        timeLabel.setText(timeFormat.format(new Date(time)));

    }

    @Override
    public final void showReplayControls() {
        startFeedThread();
    }

    @Override
    public final void showOrderPanel() {
        boolean shown = true;
        (new FeedConverterDialog(this, shown)).setVisible(shown);
    }

    @Override
    public final void exportSettings() {
        ActivationDialogs.showAboutReplay();
    }

    @Override
    public final void tick() {
	
	// Once the file is closed, the label stays at "end of file..." and the model is not queried.
	if (!hasData) {
	    timeLabel.setText("end of file...");
	    return;
	}

        if (app != null) {
            // Divided by 1,000,000 to give the milliseconds onLongEvent formats; for example,
            // 1,500,000,000 becomes 1500. A zero result is skipped, so the label keeps its last
            // text.
            long newtime = app.currentTime2() / 1000000;
            if (newtime != 0) {
                this.onLongEvent(newtime);
            }

        }

    }
    
    public void setFileOpen(boolean opened) {
	this.hasData = opened;
    }
}
