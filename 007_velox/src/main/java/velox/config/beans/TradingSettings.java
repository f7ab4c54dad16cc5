/*
 * Holds the trading view's display options: thirteen boolean flags and one int, priceDisplay.
 * Unlike the other settings classes here, the no-argument constructor already applies the
 * defaults, so a fresh instance starts with every DEFAULT_ value. loadDefaultSettings can be
 * called again later to reset an edited instance. The copy constructor reads each option through
 * its getter, and because every field is a primitive the copy shares nothing with its source. Each
 * setter stores its argument without a check.
 */
package velox.config.beans;

public class TradingSettings {
	
	/**
	 * These constants are declared as primitive boolean, so Boolean.TRUE and Boolean.FALSE are
	 * auto-unboxed once at class initialization; loadDefaultSettings is the only code that reads
	 * any of these defaults.
	 */
	private static final boolean DEFAULT_SHOW_ALL = Boolean.TRUE;
	private static final boolean DEFAULT_SHOW_WORKING_ORDERS = Boolean.TRUE;
	private static final boolean DEFAULT_SHOW_EXECUTED_ORDERS = Boolean.TRUE;
	private static final boolean DEFAULT_SHOW_CANCELLED_ORDERS = Boolean.TRUE;
	private static final boolean DEFAULT_SHOW_EXECUTIONS = Boolean.TRUE;
	private static final boolean DEFAULT_SHOW_ORDERS_QUEUE = Boolean.TRUE;
	/**
	 * This is the only int option; setPriceDisplay stores any value without a range check, so code
	 * that reads getPriceDisplay must cope with values other than this default.
	 */
	private static final int DEFAULT_PRICE_DISPLAY = 1;
	private static final boolean DEFAULT_HIDE_ORDER_SIZE_BACKGROUND = Boolean.FALSE;
	private static final boolean DEFAULT_AGGREGATE_LAST_TRADE = Boolean.TRUE;
	private static final boolean DEFAULT_SEPARATE_VOLUMES = Boolean.TRUE;
	private static final boolean DEFAULT_SHOW_PRICES_ON_TIMELINE = Boolean.FALSE;
	private static final boolean DEFAULT_SHOW_VERTICAL_GRIDLINES = Boolean.TRUE;
	private static final boolean DEFAULT_SHOW_HORIZONTAL_GRIDLINES = Boolean.TRUE;
	private static final boolean DEFAULT_ENABLE_SOUND = Boolean.FALSE;
	
	/**
	 * showAllOrders is stored separately from the order and execution flags below; nothing in this
	 * class sets or clears them together when it changes.
	 */
	private boolean showAllOrders;
	private boolean workingOrders;
	private boolean executedOrders;
	private boolean cancelledOrders;
	private boolean executions;
	private boolean ordersQueue;
	private int priceDisplay;
	private boolean hideOrderSizeBackground;
	private boolean aggregateLastTrade;
	private boolean separateVolumes;
	private boolean showPriceOnTimeline;
	private boolean showVerticalGridLines;
	private boolean showHorizontalGridLines;
	private boolean enableSound;
	
	/**
	 * Delegates to loadDefaultSettings and ignores its returned this, so a new instance never
	 * holds Java's zero values (false, 0).
	 */
	public TradingSettings() {
		loadDefaultSettings();
	}
	
	/**
	 * The source must be non-null; all fourteen values are copied by value, so a later setter call
	 * on either object does not affect the other.
	 */
	public TradingSettings(TradingSettings settings) {
		this.showAllOrders = settings.isShowAllOrders();
		this.workingOrders = settings.isWorkingOrders();
		this.executedOrders = settings.isExecutedOrders();
		this.cancelledOrders = settings.isCancelledOrders();
		this.executions = settings.isExecutions();
		this.ordersQueue = settings.isOrdersQueue();
		this.priceDisplay = settings.getPriceDisplay();
		this.hideOrderSizeBackground = settings.isHideOrderSizeBackground();
		this.aggregateLastTrade = settings.isAggregateLastTrade();
		this.separateVolumes = settings.isSeparateVolumes();
		this.showPriceOnTimeline = settings.isShowPriceOnTimeline();
		this.showVerticalGridLines = settings.isShowVerticalGridLines();
		this.showHorizontalGridLines = settings.isShowHorizontalGridLines();
		this.enableSound = settings.isEnableSound();
	}

	public boolean isShowAllOrders() {
		return showAllOrders;
	}

	public void setShowAllOrders(boolean showAllOrders) {
		this.showAllOrders = showAllOrders;
	}

	public boolean isWorkingOrders() {
		return workingOrders;
	}

	public void setWorkingOrders(boolean workingOrders) {
		this.workingOrders = workingOrders;
	}

	public boolean isExecutedOrders() {
		return executedOrders;
	}

	public void setExecutedOrders(boolean executedOrders) {
		this.executedOrders = executedOrders;
	}

	public boolean isCancelledOrders() {
		return cancelledOrders;
	}

	public void setCancelledOrders(boolean cancelledOrders) {
		this.cancelledOrders = cancelledOrders;
	}

	public boolean isExecutions() {
		return executions;
	}

	public void setExecutions(boolean executions) {
		this.executions = executions;
	}

	public boolean isOrdersQueue() {
		return ordersQueue;
	}

	public void setOrdersQueue(boolean ordersQueue) {
		this.ordersQueue = ordersQueue;
	}

	public int getPriceDisplay() {
		return priceDisplay;
	}

	public void setPriceDisplay(int priceDisplay) {
		this.priceDisplay = priceDisplay;
	}

	public boolean isHideOrderSizeBackground() {
		return hideOrderSizeBackground;
	}

	public void setHideOrderSizeBackground(boolean hideOrderSizeBackground) {
		this.hideOrderSizeBackground = hideOrderSizeBackground;
	}

	public boolean isAggregateLastTrade() {
		return aggregateLastTrade;
	}

	public void setAggregateLastTrade(boolean aggregateLastTrade) {
		this.aggregateLastTrade = aggregateLastTrade;
	}

	public boolean isSeparateVolumes() {
		return separateVolumes;
	}

	public void setSeparateVolumes(boolean separateVolumes) {
		this.separateVolumes = separateVolumes;
	}

	public boolean isShowPriceOnTimeline() {
		return showPriceOnTimeline;
	}

	public void setShowPriceOnTimeline(boolean showPriceOnTimeline) {
		this.showPriceOnTimeline = showPriceOnTimeline;
	}

	public boolean isShowVerticalGridLines() {
		return showVerticalGridLines;
	}

	public void setShowVerticalGridLines(boolean showVerticalGridLines) {
		this.showVerticalGridLines = showVerticalGridLines;
	}

	public boolean isShowHorizontalGridLines() {
		return showHorizontalGridLines;
	}

	public void setShowHorizontalGridLines(boolean showHorizontalGridLines) {
		this.showHorizontalGridLines = showHorizontalGridLines;
	}
	
	public boolean isEnableSound() {
		return enableSound;
	}

	public void setEnableSound(boolean enableSound) {
		this.enableSound = enableSound;
	}

	/**
	 * Overwrites all fourteen fields, including any the caller edited, and returns this for
	 * chaining. The constructor also calls it, so changing a default here changes both fresh and
	 * reset instances.
	 */
	public TradingSettings loadDefaultSettings() {
		this.showAllOrders = DEFAULT_SHOW_ALL;
		this.workingOrders = DEFAULT_SHOW_WORKING_ORDERS;
		this.executedOrders = DEFAULT_SHOW_EXECUTED_ORDERS;
		this.cancelledOrders = DEFAULT_SHOW_CANCELLED_ORDERS;
		this.executions = DEFAULT_SHOW_EXECUTIONS;
		this.ordersQueue = DEFAULT_SHOW_ORDERS_QUEUE;
		this.priceDisplay = DEFAULT_PRICE_DISPLAY;
		this.hideOrderSizeBackground = DEFAULT_HIDE_ORDER_SIZE_BACKGROUND;
		this.aggregateLastTrade = DEFAULT_AGGREGATE_LAST_TRADE;
		this.separateVolumes = DEFAULT_SEPARATE_VOLUMES;
		this.showPriceOnTimeline = DEFAULT_SHOW_PRICES_ON_TIMELINE;
		this.showVerticalGridLines = DEFAULT_SHOW_VERTICAL_GRIDLINES;
		this.showHorizontalGridLines = DEFAULT_SHOW_HORIZONTAL_GRIDLINES;
		this.enableSound = DEFAULT_ENABLE_SOUND;
		return this;
	}
	
}
