/*
 * Builds a chart's top toolbar, with icon buttons, a position legend and an order panel on the
 * left, and a status row holding an optional volume panel and a logo on the right. Every button
 * created here registers this panel as its ActionListener and carries a command string.
 * actionPerformed dispatches on that string and forwards most actions to the Configurable chart
 * passed in. Order actions run only while the chart reports marker mode on; otherwise they make
 * the configuration button fade. The chart pushes state back through setSyncMode and setLegend.
 */
package velox.bookmap;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.ToolTipManager;

import velox.common.Utils;
import velox.config.beans.ChartSettings;

public final class ChartToolBar extends JPanel implements ActionListener {

    public JToggleButton tooltipButton;
    private JToggleButton syncButton;
    private JToggleButton topButton;
    public JToggleButton dragButton;
    public FadingButton configButton;
    public BookVolumePanel statusPanel;
    PositionSummaryPanel legend;
    final JPanel orderPanel;
    Configurable configurable;
    final JPanel toolbarPanel;
    public TimeSlicesMenu tradePanel;
    private JPanel statusRow;
    final ChartSettings settings;
    private String timeSlicesKey = "time_slices_";

    public ChartToolBar(Configurable configurable, ChartSettings settings) {
        this.syncButton = null;
        this.dragButton = null;
        this.tooltipButton = null;
        this.topButton = null;
        this.statusPanel = new BookVolumePanel();
        this.toolbarPanel = new JPanel();
        this.statusRow = new JPanel();
        // Built once from the chart key, so a key "ES" gives "time_slices_ES"; configurable must
        // be non-null here.
        this.timeSlicesKey += configurable.getKey();
        this.configurable = configurable;
        this.legend = new PositionSummaryPanel();
        ChartToolBar _this = this;

        // Order buttons sit in their own centered flow panel with 3 px horizontal gaps so they can
        // be added to the toolbar row as one group.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 3, 0));

        panel.add(Box.createHorizontalStrut(5));
        panel.add(createButton("resources/icons/cursors/1376613758_cancel.png", "CANCEL_ORDERS", "Cancel all open orders", "cancel"));
        panel.add(createButton("resources/icons/cursors/1376613592_exit.png", "CLOSE_POSITIONS", "Close position", "close"));

        this.orderPanel = panel;

        // settings is assigned before TimeSlicesMenu is built because the menu receives both this
        // toolbar and the settings; the toolbar's other buttons do not exist yet at that point.
        this.settings = settings;
        this.tradePanel = new TimeSlicesMenu(this, settings);

        toolbarPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        // Preferred height is pinned to 30 px; the BoxLayout set next lays the buttons out left to
        // right and keeps the strut already added.
        JPanel toolPanel = new FixedHeightPanel(_this);
        toolPanel.add(Box.createHorizontalStrut(3));
        toolPanel.setLayout(new BoxLayout(toolPanel, BoxLayout.X_AXIS));

        dragButton = createToggleButton("resources/icons/cursors/1376609598_cursor_hand.png", "DRAG_MODE", "Move", "move");
        toolPanel.add(dragButton);
        toolPanel.add(javax.swing.Box.createRigidArea(new Dimension(3, 0)));
        JButton zoomInButton = _this.createButton("resources/icons/cursors/1376611670_zoom_in.png", "ZOOMIN", "Zoom in", "zoom in");
        toolPanel.add(zoomInButton);
        toolPanel.add(javax.swing.Box.createRigidArea(new Dimension(3, 0)));
        JButton zoomOutButton = _this.createButton("resources/icons/cursors/1376611667_zoom_out.png", "ZOOMOUT", "Zoom out", "zoom out");
        toolPanel.add(zoomOutButton);
        toolPanel.add(javax.swing.Box.createRigidArea(new Dimension(3, 0)));
        JButton screencaptureButton = _this.createButton("resources/icons/cursors/1376612078_camera.png", "CAPTURE", "[Ctrl+S] Creates a screenshot", "capture");
        toolPanel.add(screencaptureButton);
        toolPanel.add(javax.swing.Box.createRigidArea(new Dimension(3, 0)));
        JButton studiesButton = _this.createButton("resources/icons/studies_icon.png", "STUDIES", "Studies configuration", "studies");
        toolPanel.add(studiesButton);
        toolPanel.add(javax.swing.Box.createRigidArea(new Dimension(3, 0)));
        JButton contrastButton = _this.createButton("resources/icons/1397866521_contrast-20.png", "CONTRAST", "Automatic contrast configuration", "contrast");
        toolPanel.add(contrastButton);
        toolPanel.add(javax.swing.Box.createRigidArea(new Dimension(3, 0)));

        syncButton = _this.createToggleButton("resources/icons/icon_59196-s3.png", "SYNC", "Synchronize charts", "sync");
        toolPanel.add(syncButton);
        toolPanel.add(javax.swing.Box.createRigidArea(new Dimension(3, 0)));

        tooltipButton = _this.createToggleButton("resources/icons/tooltip-alt-120.png", "DATA_TOOL_TIP", "Show data tooltip", "tooltip");
        toolPanel.add(tooltipButton);
        toolPanel.add(javax.swing.Box.createRigidArea(new Dimension(3, 0)));

        // The always-on-top toggle exists only when BuildInfo.trial is true, so otherwise
        // topButton stays null and ALWAYS_ON_TOP is never fired.
        if (BuildInfo.trial) {
            topButton = _this.createToggleButton("resources/icons/forum-pin-icon.png", "ALWAYS_ON_TOP", "Set chart window always on top", "top");
            toolPanel.add(topButton);
            toolPanel.add(javax.swing.Box.createRigidArea(new Dimension(3, 0)));
        }

        // The time slices button is owned by the TimeSlicesMenu; only its placement is decided
        // here.
        toolPanel.add(tradePanel.timeSlicesButton);
        toolPanel.add(javax.swing.Box.createRigidArea(new Dimension(3, 0)));

        toolPanel.add(Box.createHorizontalStrut(5));
        // Built directly rather than through createButton because it is a FadingButton, which the
        // order commands start fading and CONFIGURE_TRADE stops.
        configButton = new FadingButton("resources/icons/cursors/settings_3.png");
        configButton.setMargin(new Insets(1, 2, 1, 2));
        configButton.setActionCommand("CONFIGURE_TRADE");
        configButton.addActionListener(_this);
        configButton.setFocusPainted(false);
        configButton.setToolTipText("Configuration");
        toolPanel.add(configButton);

        toolPanel.add(Box.createHorizontalStrut(5));
        toolbarPanel.add(toolPanel);
        this.toolbarPanel.add(this.legend);
        this.toolbarPanel.add(this.orderPanel);

        this.statusRow.setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;

        // Cell 0 of the status row is filled only when the volume panel flag is on; the logo takes
        // cell 1 either way.
        if (AppFlags.volumePanelEnabled) {
            this.statusRow.add(this.statusPanel.panel, gridBagConstraints);
        }
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 5);
        this.statusRow.add(new LogoLabel(), gridBagConstraints);
        this.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // weightx 1 with horizontal fill gives all spare width to the left toolbar, so the status
        // row in column 1 stays pinned to the east edge.
        gridBagConstraints.weightx = 1.0D;
        this.add(this.toolbarPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        this.add(this.statusRow, gridBagConstraints);

        // ToolTipManager is shared across the application, so building each toolbar resets tooltip
        // timing everywhere: tooltips show after 100 ms and hide after 5 s.
        ToolTipManager.sharedInstance().setDismissDelay(5000);
        ToolTipManager.sharedInstance().setInitialDelay(100);

        this.revalidate();
    }

    /**
     * index is 1-based: index 1 writes values[0], and index 0 throws
     * ArrayIndexOutOfBoundsException. Passing repaint false lets a caller set several entries and
     * repaint once.
     */
    public final void setLegend(int index, String text, boolean repaint) {
        this.legend.values[index - 1] = text;
        if (repaint) {
            this.legend.repaint();
        }
    }

    /**
     * An empty path, or any IOException while loading the icon, leaves the button showing altText
     * instead of an image; a loaded icon is scaled to 20x20 px. The button reports actionCommand
     * to this toolbar.
     */
    protected final JToggleButton createToggleButton(String iconPath, String actionCommand, String toolTipText, String altText) {
        // Create and initialize the button.
        JToggleButton button = new JToggleButton();
        ImageIcon icon = null;
        if (!iconPath.isEmpty()) {
            try {
                icon = new ImageIcon(ImageUtils.loadImage(iconPath, BuildInfo.offline));
            } catch (IOException e) {
            }
        }
        button.setMargin(new Insets(1, 2, 1, 2));
        button.setActionCommand(actionCommand);
        button.setToolTipText(toolTipText);
        button.addActionListener(this);
        button.setFocusPainted(false);

        if (icon != null)
            button.setIcon(new ImageIcon(icon.getImage().getScaledInstance(20, 20, java.awt.Image.SCALE_SMOOTH)));
        else
            button.setText(altText);

        return button;
    }

    /**
     * Same icon loading and text fallback as createToggleButton, but builds a MarginButton and
     * sets neither margin nor focus painting here.
     */
    private JButton createButton(String iconPath, String actionCommand, String toolTipText, String altText) {
        // Create and initialize the button.
        JButton button;
        ImageIcon icon = null;
        if (!iconPath.isEmpty()) {
            try {
                icon = new ImageIcon(ImageUtils.loadImage(iconPath, BuildInfo.offline));
            } catch (IOException e) {
            }
        }

        button = new MarginButton();

        button.setActionCommand(actionCommand);
        button.setToolTipText(toolTipText);
        button.addActionListener(this);

        if (icon != null) {
            button.setIcon(new ImageIcon(icon.getImage().getScaledInstance(20, 20, java.awt.Image.SCALE_SMOOTH)));
        } else {
            button.setText(altText);
        }
        
        return button;
    }

    public final void setSyncMode(ChartSyncMode mode) {
        // Selected for MASTER and FOLLOWER. FOLLOWER is also marked gray, and the other modes get
        // back the look-and-feel default background, read from a fresh JToggleButton.
        syncButton.setSelected(mode != ChartSyncMode.FREE);
        if (mode == ChartSyncMode.FOLLOWER)
            syncButton.setBackground(Color.GRAY);
        else
            syncButton.setBackground((new JToggleButton()).getBackground());
    }

    /**
     * Dispatches on the command strings given to the buttons in the constructor; a command with no
     * branch is ignored.
     */
    @Override
    public final void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        if (command.equals("DRAG_MODE")) {
            // The source is the drag toggle, so its selected state after the click becomes the
            // dragging flag.
            configurable.setDragging(((JToggleButton) event.getSource()).isSelected());
        } else if (command.equals("ZOOMIN")) {
            configurable.zoomIn();
        } else if (command.equals("ZOOMOUT")) {
            configurable.zoomOut();
        } else if (command.equals("CAPTURE")) {
            JComponent source = (JComponent) event.getSource();
            File path = null;
            // A null return ends the action after a warning, and no dialog is shown.
            String p = Utils.saveScreenshot(source, path, configurable.getKey());
            if (p == null) {
                Logger2.warn("Screenshot file name is NULL.");
                return;
            }
            final String DONT_SHOW = "Screenshot.DontShow";
            final File file = new File(p);
            // The notice is shown until the DONT_SHOW setting holds any value. That value is
            // stored only when OK is pressed with the box ticked, so any other way of closing the
            // dialog keeps it showing next time.
            if (AppSettings.getGeneral2(DONT_SHOW) == null) {
            	String msgText = "Screenshot saved in:\n" + file.getParent() +
                    "\nFilename:\n" + file.getName() + "\n\n";
                JCheckBox notAsk = new JCheckBox("Got it! Don't show again. Hint: [Ctrl+S]");
                notAsk.setSelected(false);
                Object[] msg = {
                    msgText,
                    notAsk
                };
                int r = JOptionPane.showConfirmDialog(source.getTopLevelAncestor(), msg, "", JOptionPane.DEFAULT_OPTION);
                if (r == JOptionPane.OK_OPTION && notAsk.isSelected()) {
                    AppSettings.setGeneral(DONT_SHOW, "confirmed");
                }
            }
        } else if (command.equals("CONFIGURE")) {
            // no action for this command
        } else if (command.equals("SYNC")) {
            configurable.toggleMasterMode();
        } else if (command.equals("STUDIES")) {
            configurable.showStudies();
        } else if (command.equals("CONTRAST")) {
            configurable.showPopup();
        } else if (command.equals("ALWAYS_ON_TOP")) {
            // Reads topButton, which exists only when BuildInfo.trial is true; that is also the
            // only case in which this command can be fired.
            configurable.setAlwaysOnTop(topButton.isSelected());
        } else if (command.equals("CANCEL_ORDERS")) {
        	// Order commands act only while marker mode is on; otherwise the configuration button
        	// starts fading instead of anything being cancelled.
        	if (configurable.isMarkerModeOn())
        		configurable.cancelAllOrders();
        	else
        		configButton.startFade();
        } else if (command.equals("CLOSE_POSITIONS")) {
        	if (configurable.isMarkerModeOn())
        		configurable.closePositions();
        	else
        		configButton.startFade();
        } else if (command.equals("CONFIGURE_TRADE")) {
            // Stops any fade started by a refused order command before opening the settings.
            configButton.stopFade();
            configurable.showSettings();
        }
    }
}
