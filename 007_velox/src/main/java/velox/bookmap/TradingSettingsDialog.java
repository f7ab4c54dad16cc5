/*
 * Builds a per-chart settings dialog with four bordered sections (trading, orders display, data
 * display, sounds) and a Close button. Its controls are seeded from a ChartSettings object and
 * from the global depth settings for the controller's instrument key. Each control gets its own
 * listener that writes the new value back into that same ChartSettings, passes it to
 * AppSettings2.updateChartSettings, and then calls refresh or reset on the MapControl. The
 * constructor sets every stored value before attaching the matching listener, so building the
 * dialog does not run them. The depth listeners call back into initListeners, and the order-type
 * listener calls updateStopFields.
 */
package velox.bookmap;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;

import velox.config.beans.ChartSettings;
import velox.config.beans.DepthSettings;

public final class TradingSettingsDialog extends EscapableDialog {
    /**
     * Only the constructor reads this flag. When false, the order duration and stop-order rows are
     * never added, and the order size spinner gets a bottom inset because it is then the last row.
     * Being static, a change affects only dialogs built afterwards.
     */
    public static boolean showOrderControls = true;
    /**
     * Controller shared with the listeners. Display toggles call refresh on it, while depth and
     * static-timeline changes call reset. Its getKey value selects the instrument entry in the
     * global depth settings.
     */
    final MapControl tradingController;
    private final AppModel appModel;
    /**
     * Items of priceDisplayCombo. The selected index, not the text, is what PriceDisplayListener
     * stores as the price display setting.
     */
    private final String[] tickLabels = { "1  ticks", "2  ticks", "3  ticks", "4  ticks", "5  ticks", "10 ticks",
            "20 ticks", "50 ticks", "100 ticks", "<none>" };
    public final int[] tickValues = { 1, 2, 3, 4, 5, 10, 20, 50, 100, 1000000 };
    /**
     * The object every listener built here receives and mutates. It is package-private so the
     * listeners can hand it to AppSettings2.updateChartSettings.
     */
    ChartSettings chartSettings;
    private TimeInForce[] durations;
    /**
     * Read once from AppModel in the constructor. An empty array leaves the order-type combo
     * without items and drops rows 3 to 5 of the trading panel.
     */
    private OrderType[] orderTypes;
    private JButton closeButton;
    public JCheckBox cancelledOrdersBox;
    public JCheckBox oneClickBox;
    public JCheckBox enableSoundBox;
    public JCheckBox executedOrdersBox;
    public JCheckBox executionsBox;
    /**
     * Its check state is recomputed from the five order filter boxes by syncShowAllOrdersBox.
     */
    JCheckBox selectAllBox;
    public JCheckBox workingOrdersBox;
    public JCheckBox ordersQueueBox;
    public JCheckBox aggregateTradeBox;
    private JLabel priceDisplayLabel;
    public JComboBox<String> priceDisplayCombo;
    public JCheckBox hideSizeBackgroundBox;
    JCheckBox separateVolumesBox;
    public JCheckBox staticTimelineBox;
    public JCheckBox verticalGridBox;
    public JCheckBox horizontalGridBox;
    JLabel orderSizeLabel;
    private JPanel ordersDisplayPanel;
    private JPanel dataDisplayPanel;
    private JPanel soundsPanel;
    private JPanel tradingPanel;
    JSpinner orderSizeSpinner;
    final JLabel orderDurationLabel = new JLabel("Order duration:");
    final JLabel stopOrderTypeLabel = new JLabel("Stop Order type:");
    final JLabel stopOrderDurationLabel = new JLabel("Stop Order dur.:");
    final JLabel stopOrderOffsetLabel = new JLabel("Stop Order offset:");
    public final JComboBox<TimeInForce> durationCombo = new JComboBox<>();
    final JComboBox<OrderType> orderTypeCombo = new JComboBox<>();
    public final JComboBox<TimeInForce> stopDurationCombo = new JComboBox<>();
    /**
     * The tooltip gives this as a stop limit offset in ticks, from -100 to 100 and starting at 0.
     * It is enabled only while the selected stop type is not MKT.
     */
    public final JSpinner stopOffsetSpinner = new JSpinner(new SpinnerNumberModel(0, -100, 100, 1));
    private final JCheckBox overrideDepthBox = new JCheckBox("Override depth:");

    /**
     * Created with a default model here; the constructor swaps in a 3 to 1000 model and then loads
     * the stored depth.
     */
    private final JSpinner depthSpinner = new JSpinner();

    public TradingSettingsDialog(final ChartFrame frame, final MapControl tradingController,
            final AppModel appModel, final ChartSettings chartSettings) {
        super(frame, true);

        // Stored first because the listeners created further down read these fields through the
        // dialog reference.
        this.chartSettings = chartSettings;
        this.appModel = appModel;
        this.tradingController = tradingController;

        this.durations = this.appModel.getTimeInForces();
        // Both duration combos share the durations array but get separate models, so their
        // selections stay independent.
        this.durationCombo.setModel(new DefaultComboBoxModel<>(this.durations));
        // All three order combos start disabled, and nothing in this class enables them again.
        this.durationCombo.setEnabled(false);
        this.stopDurationCombo.setModel(new DefaultComboBoxModel<>(this.durations));
        this.stopDurationCombo.setEnabled(false);
        this.orderTypes = this.appModel.getOrderTypes();
        // With no order types the combo keeps its empty default model, so getOrderType returns
        // null; the stop rows are skipped further down for the same condition.
        if (this.orderTypes.length != 0) {
            this.orderTypeCombo.setModel(new DefaultComboBoxModel<>(this.orderTypes));
        }
        this.orderTypeCombo.setEnabled(false);

        // Orders display
        this.ordersDisplayPanel = new JPanel();
        this.selectAllBox = new JCheckBox();
        this.selectAllBox.setFont(this.selectAllBox.getFont().deriveFont(Font.ITALIC));
        this.executedOrdersBox = new JCheckBox();
        this.cancelledOrdersBox = new JCheckBox();
        this.executionsBox = new JCheckBox();
        this.workingOrdersBox = new JCheckBox();
        this.ordersQueueBox = new JCheckBox();

        // Data display
        this.aggregateTradeBox = new JCheckBox();
        this.dataDisplayPanel = new JPanel();
        this.priceDisplayLabel = new JLabel();
        this.priceDisplayCombo = new JComboBox<>(this.tickLabels);
        this.hideSizeBackgroundBox = new JCheckBox();
        this.separateVolumesBox = new JCheckBox();
        this.staticTimelineBox = new JCheckBox();
        this.verticalGridBox = new JCheckBox();
        this.horizontalGridBox = new JCheckBox();

        this.tradingPanel = new JPanel();
        this.tradingPanel.setToolTipText(
                "<html>Left click for buy orders.<br>Right click for sell orders.<br>Shift+Left click for buy stop orders.<br>Shift+Right click for sell stop orders.</html>");
        this.stopOrderDurationLabel.setToolTipText("Stop orders duration");
        this.stopDurationCombo.setToolTipText("Stop orders duration");
        this.stopOrderOffsetLabel.setToolTipText(
                "<html>Stop Order limit price offset in ticks.<br>Set positive to exesute faster.<br>Set negative to exesute at better price.</html>");
        this.stopOffsetSpinner.setToolTipText(
                "<html>Stop Order limit price offset in ticks.<br>Set positive to exesute faster.<br>Set negative to exesute at better price.</html>");
        this.oneClickBox = new JCheckBox();
        this.orderSizeLabel = new JLabel();
        // Order size runs from 1 to 10000 in steps of 1. Because the model is built from ints, its
        // value is always an Integer, which getOrderSize relies on.
        this.orderSizeSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 10000, 1));
        this.closeButton = new JButton();
        this.soundsPanel = new JPanel();
        this.enableSoundBox = new JCheckBox();

        // The dialog is disposed rather than hidden when closed, so each opening builds a fresh
        // instance with fresh listeners.
        this.setDefaultCloseOperation(EscapableDialog.DISPOSE_ON_CLOSE);

        this.ordersDisplayPanel.setBorder(BorderFactory
                .createTitledBorder(BorderFactory.createEtchedBorder(), "Orders display"));

        this.oneClickBox.setText("Enable One-Click Trading");

        this.orderSizeLabel.setText("Order size:");
        this.selectAllBox.setText("Select all / none");
        this.executedOrdersBox.setText("Executed orders");
        this.cancelledOrdersBox.setText("Cancelled orders");
        this.executionsBox.setText("Executions");
        this.workingOrdersBox.setText("Working orders");
        this.ordersQueueBox.setText("Orders queue");
        this.ordersQueueBox.setToolTipText("Pessimistic approximation for FIFO matching");
        // order display
        final GroupLayout orderLayout = new GroupLayout(this.ordersDisplayPanel);
        this.ordersDisplayPanel.setLayout(orderLayout);

        // All order filter boxes share one left-aligned column between container gaps.
        orderLayout.setHorizontalGroup(
                orderLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(orderLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(orderLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(this.selectAllBox)
                                        .addComponent(this.workingOrdersBox)
                                        .addComponent(this.executedOrdersBox)
                                        .addComponent(this.cancelledOrdersBox)
                                        .addComponent(this.executionsBox)
                                        .addComponent(this.ordersQueueBox))
                                .addContainerGap()));
        // The vertical group sets the top-to-bottom order, with an unrelated-size gap between
        // consecutive boxes.
        orderLayout.setVerticalGroup(
                orderLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(orderLayout.createSequentialGroup()
                                .addComponent(this.selectAllBox)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(this.workingOrdersBox)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(this.executedOrdersBox)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(this.cancelledOrdersBox)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(this.executionsBox)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(this.ordersQueueBox)));

        // 2nd panel (data display)
        this.dataDisplayPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                "Data display"));
        this.aggregateTradeBox.setText("Aggregate last trade");
        this.priceDisplayLabel.setText("Price display");
        this.hideSizeBackgroundBox.setText("Hide order size background");
        this.separateVolumesBox.setText("Split volume bars");
        this.staticTimelineBox.setText("Static timeline");
        this.verticalGridBox.setText("Show vertical grid lines");
        this.horizontalGridBox.setText("Show horizonal grid lines");

        this.overrideDepthBox.setToolTipText("<html>Order book depth for specific instrument (global).<html>");
        this.depthSpinner.setToolTipText("<html>Order book depth for specific instrument (global).<html>");
        // Default 10, range 3 to 1000, step 1. The stored per-instrument depth replaces the value
        // later in the constructor.
        this.depthSpinner.setModel(new SpinnerNumberModel(10, 3, 1000, 1));

        final GroupLayout dataLayout = new GroupLayout(this.dataDisplayPanel);
        this.dataDisplayPanel.setLayout(dataLayout);

        // Listing order inside a parallel group does not position anything. The vertical group
        // below is what places separateVolumesBox near the bottom, below horizontalGridBox.
        dataLayout.setHorizontalGroup(dataLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(dataLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(dataLayout
                                .createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(dataLayout.createSequentialGroup()
                                        .addComponent(this.priceDisplayLabel)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 10,
                                                Short.MAX_VALUE)
                                        .addComponent(this.priceDisplayCombo,
                                                GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addComponent(this.hideSizeBackgroundBox)
                                .addComponent(this.separateVolumesBox)
                                .addComponent(this.aggregateTradeBox)
                                .addComponent(this.staticTimelineBox)
                                .addComponent(this.verticalGridBox)
                                .addComponent(this.horizontalGridBox)
                                .addGroup(dataLayout.createSequentialGroup()
                                        .addComponent(this.overrideDepthBox)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 10,
                                                Short.MAX_VALUE)
                                        .addComponent(this.depthSpinner,
                                                GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap()));

        // The price and depth rows align on the text baseline, and their combo and spinner are
        // fixed at 25 pixels high.
        dataLayout.setVerticalGroup(
                dataLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(dataLayout.createSequentialGroup()
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(dataLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.priceDisplayLabel)
                                        .addComponent(this.priceDisplayCombo, GroupLayout.PREFERRED_SIZE, 25,
                                                GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(this.hideSizeBackgroundBox)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(this.aggregateTradeBox)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(this.staticTimelineBox)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(this.verticalGridBox)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(this.horizontalGridBox)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(this.separateVolumesBox)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addGroup(dataLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.overrideDepthBox)
                                        .addComponent(this.depthSpinner,
                                                GroupLayout.PREFERRED_SIZE, 25,
                                                GroupLayout.PREFERRED_SIZE))));

        this.closeButton.setText("Close");

        this.soundsPanel.setBorder(
                BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Sounds"));

        this.enableSoundBox.setText("Enable sounds (on trades)");

        final GroupLayout soundsLayout = new GroupLayout(this.soundsPanel);
        this.soundsPanel.setLayout(soundsLayout);
        // The trailing addContainerGap(-1, Short.MAX_VALUE) uses -1 as GroupLayout.DEFAULT_SIZE,
        // so the gap keeps its default size but absorbs any extra width.
        soundsLayout.setHorizontalGroup(soundsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(soundsLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(this.enableSoundBox)
                        .addContainerGap(
                                -1,
                                Short.MAX_VALUE)));

        soundsLayout.setVerticalGroup(
                soundsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(this.enableSoundBox));

        this.tradingPanel.setBorder(BorderFactory
                .createTitledBorder(BorderFactory.createEtchedBorder(), "Trading configuration"));
        // Column 0 holds labels anchored west with a 10-pixel left inset, and column 1 holds
        // controls anchored east. Row numbers come from gridy.
        this.tradingPanel.setLayout(new GridBagLayout());

        {
            final GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            // The one-click box spans both columns, centred above the label/control rows.
            gridBagConstraints.gridwidth = 2;
            gridBagConstraints.anchor = GridBagConstraints.CENTER;
            this.tradingPanel.add(this.oneClickBox, gridBagConstraints);
        }

        {
            final GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 1;
            gridBagConstraints2.anchor = GridBagConstraints.WEST;
            gridBagConstraints2.insets = new Insets(0, 10, 0, 0);
            this.tradingPanel.add(this.orderSizeLabel, gridBagConstraints2);
        }

        {
            final GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.gridx = 1;
            gridBagConstraints3.gridy = 1;
            gridBagConstraints3.anchor = GridBagConstraints.EAST;
            // The bottom inset is 0 when more rows follow and 5 when this is the last row. For
            // example, showOrderControls false gives Insets(5, 5, 5, 5).
            gridBagConstraints3.insets = new Insets(5, 5, showOrderControls ? 0 : 5, 5);
            this.tradingPanel.add(this.orderSizeSpinner, gridBagConstraints3);
        }

        if (TradingSettingsDialog.showOrderControls) {
            {
                final GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
                gridBagConstraints4.gridx = 0;
                gridBagConstraints4.gridy = 2;
                gridBagConstraints4.anchor = GridBagConstraints.WEST;
                gridBagConstraints4.insets = new Insets(0, 10, 0, 0);
                this.tradingPanel.add(this.orderDurationLabel, gridBagConstraints4);
            }

            {
                final GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
                gridBagConstraints5.gridx = 1;
                gridBagConstraints5.gridy = 2;
                gridBagConstraints5.anchor = GridBagConstraints.EAST;
                // Same rule for row 2: the bottom inset is 0 if the stop rows follow (order types
                // present), otherwise 5.
                gridBagConstraints5.insets = new Insets(5, 5,
                        this.orderTypes.length != 0 ? 0 : 5, 5);
                // Each column-1 control copies the order size spinner's preferred size so the
                // column has one width. This relies on orderSizeSpinner being created earlier.
                this.durationCombo.setPreferredSize(this.orderSizeSpinner.getPreferredSize());
                this.tradingPanel.add(this.durationCombo, gridBagConstraints5);
            }

            // Rows 3 to 5 (stop duration, stop type, stop offset) exist only when AppModel
            // supplied at least one order type.
            if (this.orderTypes.length != 0) {
                {
                    final GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
                    gridBagConstraints4.gridx = 0;
                    gridBagConstraints4.gridy = 3;
                    gridBagConstraints4.anchor = GridBagConstraints.WEST;
                    gridBagConstraints4.insets = new Insets(0, 10, 0, 0);
                    this.tradingPanel.add(this.stopOrderDurationLabel, gridBagConstraints4);
                }
                {
                    final GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
                    gridBagConstraints5.gridx = 1;
                    gridBagConstraints5.gridy = 3;
                    gridBagConstraints5.anchor = GridBagConstraints.EAST;
                    gridBagConstraints5.insets = new Insets(5, 5, 0, 5);
                    this.stopDurationCombo.setPreferredSize(this.orderSizeSpinner.getPreferredSize());
                    this.tradingPanel.add(this.stopDurationCombo, gridBagConstraints5);
                }
                {
                    final GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
                    gridBagConstraints4.gridx = 0;
                    gridBagConstraints4.gridy = 4;
                    gridBagConstraints4.anchor = GridBagConstraints.WEST;
                    gridBagConstraints4.insets = new Insets(0, 10, 0, 0);
                    this.tradingPanel.add(this.stopOrderTypeLabel, gridBagConstraints4);
                }

                {
                    final GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
                    gridBagConstraints5.gridx = 1;
                    gridBagConstraints5.gridy = 4;
                    gridBagConstraints5.anchor = GridBagConstraints.EAST;
                    gridBagConstraints5.insets = new Insets(5, 5, 0, 5);
                    this.orderTypeCombo.setPreferredSize(this.orderSizeSpinner.getPreferredSize());
                    this.tradingPanel.add(this.orderTypeCombo, gridBagConstraints5);
                }
                {
                    final GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
                    gridBagConstraints4.gridx = 0;
                    gridBagConstraints4.gridy = 5;
                    gridBagConstraints4.anchor = GridBagConstraints.WEST;
                    gridBagConstraints4.insets = new Insets(0, 10, 0, 0);
                    this.tradingPanel.add(this.stopOrderOffsetLabel, gridBagConstraints4);
                }

                {
                    final GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
                    gridBagConstraints5.gridx = 1;
                    gridBagConstraints5.gridy = 5;
                    gridBagConstraints5.anchor = GridBagConstraints.EAST;
                    // Row 5 is the last row whenever it exists, so it alone gets a 5-pixel bottom
                    // inset here.
                    gridBagConstraints5.insets = new Insets(5, 5, 5, 5);
                    this.stopOffsetSpinner.setPreferredSize(this.orderSizeSpinner.getPreferredSize());
                    this.tradingPanel.add(this.stopOffsetSpinner, gridBagConstraints5);
                }
            }
        }

        final GroupLayout layout = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(layout);
        // The four section panels stretch to the full dialog width. The Close button row is a
        // separate sequential group.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(this.tradingPanel, GroupLayout.Alignment.TRAILING,
                                GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(this.ordersDisplayPanel, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(this.dataDisplayPanel, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(this.soundsPanel, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(
                                GroupLayout.Alignment.TRAILING,
                                layout.createSequentialGroup()
                                        .addContainerGap()
                                        .addComponent(this.closeButton,
                                                GroupLayout.PREFERRED_SIZE,
                                                67, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 20,
                                                Short.MAX_VALUE)
                                        .addContainerGap()));

        // The sections are stacked at their preferred heights in a fixed order, followed by the
        // Close button and a stretchable bottom gap.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(this.tradingPanel, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(this.ordersDisplayPanel, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(this.dataDisplayPanel, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(this.soundsPanel, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.closeButton))
                                .addContainerGap(-1,
                                        Short.MAX_VALUE)));
        this.soundsPanel.getAccessibleContext().setAccessibleName("Sound");

        // pack sizes the dialog from these layouts. setResizable(false) at the end of the
        // constructor then keeps that size.
        this.pack();

        frame.setToolbarVisible(false);
        this.orderTypeCombo.addActionListener(new OrderTypeListener(this));
        // The one-click box and the order size spinner get listeners without a stored value:
        // one-click is forced off below, and the size starts at the model's 1.
        this.oneClickBox.addActionListener(new MasterToggleListener(this, frame));
        this.orderSizeSpinner.addFocusListener(new FocusLostListener(this));

        // From here on, each control receives its stored value before its listener is attached.
        // This matters for priceDisplayCombo and the depth controls, because setSelectedIndex
        // fires ActionEvents and JSpinner.setValue fires ChangeEvents. Attaching first would write
        // settings and refresh or reset the controller while the dialog is still being built.
        this.cancelledOrdersBox.setSelected(this.chartSettings.getTrading().isCancelledOrders());
        this.cancelledOrdersBox.addActionListener(new CancelledOrdersListener(this, this.chartSettings));

        this.executedOrdersBox.setSelected(this.chartSettings.getTrading().isExecutedOrders());
        this.executedOrdersBox.addActionListener(new ExecutedOrdersListener(this, this.chartSettings));

        this.executionsBox.setSelected(this.chartSettings.getTrading().isExecutions());
        this.executionsBox.addActionListener(new ExecutionsListener(this, this.chartSettings));

        this.selectAllBox.setSelected(this.chartSettings.getTrading().isShowAllOrders());
        this.selectAllBox.addActionListener(new ShowAllOrdersListener(this, this.chartSettings));

        this.workingOrdersBox.setSelected(this.chartSettings.getTrading().isWorkingOrders());
        this.workingOrdersBox.addActionListener(new WorkingOrdersListener(this, this.chartSettings));

        this.ordersQueueBox.setSelected(this.chartSettings.getTrading().isOrdersQueue());
        this.ordersQueueBox.addActionListener(new OrdersQueueListener(this, this.chartSettings));

        this.aggregateTradeBox.setSelected(this.chartSettings.getTrading().isAggregateLastTrade());
        this.aggregateTradeBox.addActionListener(new AggregateTradesListener(this, this.chartSettings));

        // getPriceDisplay must be -1 or a valid index from 0 to 9. JComboBox.setSelectedIndex
        // throws IllegalArgumentException for any other value.
        this.priceDisplayCombo.setSelectedIndex(this.chartSettings.getTrading().getPriceDisplay());
        this.priceDisplayCombo.addActionListener(new PriceDisplayListener(this, this.chartSettings));

        this.hideSizeBackgroundBox.setSelected(this.chartSettings.getTrading().isHideOrderSizeBackground());
        this.hideSizeBackgroundBox
                .addActionListener(new HideSizeBackgroundListener(this, this.chartSettings));

        this.separateVolumesBox.setSelected(this.chartSettings.getTrading().isSeparateVolumes());
        this.separateVolumesBox.addActionListener(new SeparateVolumesListener(this, this.chartSettings));

        // This flag comes from getTimeLine rather than getTrading, matching where
        // StaticTimelineListener writes it.
        this.staticTimelineBox.setSelected(this.chartSettings.getTimeLine().isStaticTimeLine());
        this.staticTimelineBox.addActionListener(new StaticTimelineListener(this, this.chartSettings));

        this.verticalGridBox.setSelected(this.chartSettings.getTrading().isShowVerticalGridLines());
        this.verticalGridBox.addActionListener(new VerticalGridListener(this, this.chartSettings));

        this.horizontalGridBox.setSelected(this.chartSettings.getTrading().isShowHorizontalGridLines());
        this.horizontalGridBox.addActionListener(new HorizontalGridListener(this, this.chartSettings));

        {
            // Depth is stored in the global settings, keyed by the controller's instrument key,
            // not in chartSettings. A key with no stored depth immediately gets depth 10 with
            // override enabled. For example, a new instrument opens showing 10 with the box
            // checked and the spinner enabled.
            final AppSettings2 appSettings2 = AppSettings2.getInstance();
            final DepthSettings depthSettings = appSettings2.generalSettings.getSettings().getDepthSettings();
            final String instrumentKey = tradingController.getKey();
            if (depthSettings.getDepth(instrumentKey) == null) {
                depthSettings.setDepth(instrumentKey, 10);
                depthSettings.setDepthEnabled(instrumentKey, true);
            }
            final Integer depth = depthSettings.getDepth(instrumentKey);
            final boolean depthEnabled = depthSettings.isDepthEnabled(instrumentKey);

            this.depthSpinner.setValue(depth);
            this.overrideDepthBox.setSelected(depthEnabled);
            this.depthSpinner.setEnabled(depthEnabled);

            // Attached after setValue and setSelected, so loading the stored values does not call
            // initListeners or reset the controller.
            this.overrideDepthBox.addChangeListener(new DepthOverrideListener(this));
            this.depthSpinner.addChangeListener(new DepthSpinnerListener2(this));
        }

        this.enableSoundBox.setSelected(this.chartSettings.getTrading().isEnableSound());
        this.enableSoundBox.addActionListener(new SoundsListener(this, this.chartSettings));

        this.closeButton.addActionListener(new CloseDialogListener3(this));

        // One-click trading starts switched off
        this.oneClickBox.setSelected(false);
        this.orderSizeLabel.setEnabled(false);
        this.orderDurationLabel.setEnabled(false);
        this.stopOrderDurationLabel.setEnabled(false);
        this.stopOrderTypeLabel.setEnabled(false);
        this.orderSizeSpinner.setEnabled(false);
        // Hands chartSettings to AppSettings2 once on opening, before any user change.
        AppSettings2.getInstance().updateChartSettings(this.chartSettings);
        // These run last so the executions box and the stop offset controls reflect the values
        // loaded above.
        this.syncExecutionsBox();
        this.updateStopFields();
        this.setResizable(false);
    }

    /**
     * Copies the override box and depth spinner into the global DepthSettings under the
     * controller's instrument key. It then enables the spinner only while the box is checked. Both
     * depth change listeners call it before updating chart settings and resetting the controller.
     */
    protected final void initListeners() {
        {
            final String instrumentKey = this.tradingController.getKey();

            final boolean enabled = this.overrideDepthBox.isSelected();
            // The cast holds because the spinner model was built from int values.
            final int depth = ((Integer) this.depthSpinner.getValue()).intValue();
            AppSettings2.getInstance().generalSettings.getSettings().getDepthSettings().setDepthEnabled(instrumentKey,
                    enabled);
            AppSettings2.getInstance().generalSettings.getSettings().getDepthSettings().setDepth(instrumentKey,
                    depth);
            // Unchecking override saves enabled=false but still saves the current depth, then
            // disables the spinner. Checking the box again re-enables the spinner with that same
            // value.
            this.depthSpinner.setEnabled(this.overrideDepthBox.isSelected());
        }
    }

    /**
     * A checked executed-orders box forces executions on and locks it. When executed orders is
     * unchecked, executions is unlocked but keeps its check state. For example: check executed,
     * and executions becomes checked and disabled; uncheck executed, and executions stays checked
     * but becomes editable.
     */
    final void syncExecutionsBox() {
        if (this.executedOrdersBox.isSelected()) {
            this.executionsBox.setSelected(true);
            this.executionsBox.setEnabled(false);
        } else {
            this.executionsBox.setEnabled(true);
        }
    }

    /**
     * Checks the show-all box exactly when every order filter is checked.
     */
    final void syncShowAllOrdersBox() {
        // setSelected does not fire selectAllBox's ActionListener, so syncing does not re-run
        // ShowAllOrdersListener. The one-click box plays no part in this check.
        this.selectAllBox.setSelected(this.workingOrdersBox.isSelected() && this.cancelledOrdersBox.isSelected()
                && this.executedOrdersBox.isSelected() && this.executionsBox.isSelected()
                && this.ordersQueueBox.isSelected());
    }

    /**
     * Helper function to enable/disable GUI components related to stop orders
     */
    final void updateStopFields() {
        // getOrderType is null when no order types were loaded. Since null != MKT, the offset
        // label and spinner are then enabled. Both calls read the same current selection.
        this.stopOrderOffsetLabel.setEnabled(getOrderType() != OrderType.MKT);
        this.stopOffsetSpinner.setEnabled(getOrderType() != OrderType.MKT);
    }

    /**
     * @return size of the order
     */
    public final int getOrderSize() {
        // The cast and unboxing hold because the model was built from ints. The result lies in 1
        // to 10000.
        return (Integer) this.orderSizeSpinner.getValue();
    }

    /**
     * @return selected StopOrder type
     */
    public final OrderType getOrderType() {
        // Returns null when the combo's model is empty, which happens when AppModel supplied no
        // order types.
        return (OrderType) this.orderTypeCombo.getSelectedItem();
    }
}
