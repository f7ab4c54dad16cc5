/*
 * Draws a scrolling order-book heat map with bid/ask/intrinsic lines, volume bars and dots, trade
 * markers, order highlights and price/time axes, each as a render layer of one canvas. addNotify
 * builds the dialogs and layers, layoutColumns places them from the column model, and paint
 * rebuilds the map from the data source when needed before pushing only the newest bars into each
 * layer. The visible window is held as viewStart plus viewSpan. Zoom, scroll and drag code change
 * these, clamp them and set needsRepaint so the next paint rebuilds. In master mode every view
 * change is sent to the host, and zooming, scrolling or dragging drops follower mode.
 */
package velox.bookmap;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Semaphore;

import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.TableColumnModel;

import velox.config.beans.ChartSettings;
import velox.opengl.painter.data.Alignment;

public class BookmapPanel extends BookMapCanvas implements ComponentListener, MapControl {	
	/**
	 * Both keys get the chart id appended in the constructor, so each chart stores its own zoom
	 * values.
	 */
	String timeZoomKey = "time_zoom_";
	String priceZoomKey = "price_zoom_";

	/**
	 * Fraction of the heat-map width where the current time sits when the static time line is on.
	 */
	double timeLinePosition = 0.8;
	double defaultZoomRatio = 0.79;
	double zoomRatio = defaultZoomRatio;
	
	private static final Dimension MIN_SIZE = new Dimension(40, 40);
	private static final Dimension PREFERRED_SIZE = new Dimension(900, 600);

	/**
	 * Height of the strip that the axes and time ruler keep for themselves; content layers start
	 * this many pixels down.
	 */
	private static final int BOTTOM_LINE_HEIGHT = 19;

	/**
	 * Price-zoom values passed to every createBookMap call; the constructor may override them from
	 * stored settings.
	 */
	int defaultX = 10;
	int defaultY = 20;
	ChartSettings settings;
	int defaultStep = 3;
	private final DragCursorHandler dragHandler;
	final OrderManager markers;
	public final String key;
	public final BookMapController dataSource;
	final AppModel host;
	Timer timer;
	public ImbalanceMap data;
	/**
	 * Number of leading finished trades that end before the first bar, recomputed by each rebuild.
	 */
	private int tradeIndex = 0;

	private ArrayList<OrderHistory> trades;

	private SubpixelContainerView layerPanel;
	private TableBackgroundView mainPane;
	HeatMapView priceGrid;
	private TextColumnLayer priceAxis;
	private TimeLineView rightAxis;
	private LineView bidLine;
	private LineView askLine;
	private LineView intrinsicLine;
	private TimeAxisView timeRuler;
	VolumeDotsRenderer volumeBars;
	private LineDataBuilder tradeDots;
	private LastTradePriceView markerPainter;
	private GhostLinesView bidHighlights;
	private GhostLinesView askHighlights;
	public ArrayList<BaseColumn> indicators = new ArrayList<BaseColumn>();
	private List<NoteStore> updaters;
	public ChartSyncMode dragMode = ChartSyncMode.FREE;
	private long viewStart;
	/**
	 * Width of the visible time window; barDuration divides it by columnWidth, and clampSpan keeps
	 * it in range.
	 */
	long viewSpan = 90000000000L;
	/**
	 * Pixel width of the heat-map column, which is also the number of bars across it.
	 */
	public int columnWidth;
	int leftOffset;

	/**
	 * First bar that the next paint re-encodes; paint sets it to the current bar so only the
	 * growing bar and newer ones are redrawn.
	 */
	private int firstIndex = 0;
	/**
	 * Starts at -1 so the first paint always runs the full relayout branch, since no row count can
	 * equal it.
	 */
	private int columnsCount = -1;
	private boolean needsRepaint = false;
	private boolean needsLayout = true;
	boolean forceRedraw = false;
	private boolean layoutDirty = false;
	boolean ready = false;
	long lastDrawTime = 0L;

	/**
	 * Data shift counter seen at the previous paint; the difference tells how many bars the
	 * content slid.
	 */
	private long lastEndTime = 0L;

	SizePickerPopup sizePicker;

	InfoPopup scrollHandler;

	private ChartMouseHandler mouseHandler;

	public MouseMode dragState = MouseMode.none;

	private byte[] palette;

	public ChartFrame appContext;

	private NotesPanel controller;

	StatusPanel parent;

	AutoContrastDialog popup;

	TradingSettingsDialog settingsWindow;

	StudiesConfigDialog studyManager;

	private BellSound soundPlayer = null;

	private Callback callback;

	private Window trackedWindow;

	private WindowStateTracker stateTracker;

	@Override
	public void onRelease() {
		reset();
		if (isFollower()) {
			becomeFree();
		}
	}

	@Override
	public void setOrderHistory(ArrayList<OrderHistory> orderHistory) {
		this.trades = orderHistory;
	}

	@Override
	public void orderUpdated(OrderHistory order) {
		// Rings for an order that is neither active nor cancelled; a clip still playing is stopped
		// and rewound so a new event restarts the sound instead of being dropped.
		if (!order.isActive && !order.isCancelled && soundPlayer != null && settingsWindow.enableSoundBox.isSelected()
				&& soundPlayer.clip != null) {
			if (soundPlayer.clip.isRunning()) {
				soundPlayer.clip.stop();
			}
			soundPlayer.clip.setFramePosition(0);
			soundPlayer.clip.start();
		}
	}
	public BookmapPanel(AppModel host, OrderManager markers,  ChartFrame context, NotesPanel controller, 
			StatusPanel parent, BookMapController source, String id, List<NoteStore> updaters, Callback callback, ChartSettings settings) {
		super(host);
		this.appContext = context;
		this.controller = controller;
		this.parent = parent;
		this.dataSource = source;
		this.markers = markers;
		this.key = id;
		this.updaters = updaters;
		this.host = host;
		this.callback = callback;
		this.settings = settings;
		
		timeLinePosition = this.settings.getTimeLine().getStaticPositon();
		// Sits just below the time-line position, which is the band paint and zoomIn use for the
		// static time line.
		zoomRatio = timeLinePosition - 0.01;

		timeZoomKey += id;
		// A stored time zoom that fails to parse is ignored and the default span stays.
		if (AppSettings.hasGeneral(timeZoomKey)) {
			try {
				viewSpan = Long.parseLong(AppSettings.getGeneral2(timeZoomKey));
			} catch (Exception e) {
			}
		}
		priceZoomKey += id;
		if (AppSettings.hasGeneral(priceZoomKey)) {
			int x = defaultX;
			int y = defaultY;
			// Stored as "x,y": "12,30" gives defaultX 12 and defaultY 30. x is assigned only after
			// y parses, so a bad value leaves both defaults.
			try {
				String valueXY = AppSettings.getGeneral2(priceZoomKey);
				String[] arrayXY = valueXY.split(",");
				if (arrayXY.length == 2) {
					int parsedX = Integer.parseInt(arrayXY[0]);
					y = Integer.parseInt(arrayXY[1]);
					x = parsedX;
				}
			} catch (Exception e) {
				Logger2.warn("Cannot recognize cusom value: " + priceZoomKey);
			}
			defaultX = x;
			defaultY = y;
		}

		sizePicker = new SizePickerPopup();
		scrollHandler = new InfoPopup(this, appContext);

		addMouseListener(new ExitClearListener(this));
		addMouseMotionListener(new HoverTooltipListener(this));

		// The timer is started in addNotify and stopped in removeNotify.
		timer = new Timer(AppConfig.START_DELAY, new RepaintDelayUpdater(this));
		viewStart = dataSource.getStartTime();
		dragHandler = new DragCursorHandler(this);
		addComponentListener(this);

		try {
			// Sound stays off when the setting is "1" or cannot be read; orderUpdated and
			// addNotify check for a null player.
			if (!"1".equals(AppSettings.getGeneral2("disable_sound"))) {
				soundPlayer = new BellSound();
			}
		} catch (ConfigException e) {
		}

		mouseHandler = new ChartMouseHandler(this);
		ChartHoverListener hoverHandler = new ChartHoverListener(this);

		addMouseMotionListener(mouseHandler);
		addMouseListener(mouseHandler);
		addMouseWheelListener(mouseHandler);
		addMouseMotionListener(hoverHandler);
		addMouseListener(hoverHandler);

	}
	
	/**
	 * Fails until the first rebuild has produced data, because rows are mapped by the heat-map
	 * layer.
	 */
	public final int rowAt(Point p) {
		if (data == null) {
			throw new RuntimeException("bookmap not initialized");
		}
		int row = priceGrid.rowAtY(p.y);
		return row;
	}

	public final double priceAt(Point p) {
		return priceOfRow(rowAt(p));
	}

	/**
	 * Row 0 is the top level. With tickSize 0.25, topLevel 400 and row 10 the price is 0.25 × 390
	 * = 97.5.
	 */
	public final double priceOfRow(int row) {
		double price = data.tickSize * (data.topLevel - row);
		return price;
	}

	public final boolean isOrderMarkersSelected() {
		return settingsWindow.oneClickBox.isSelected();
	}

	/**
	 * Labels each price row with the summed side of the active orders whose last history event
	 * lies there, adding the count when several share a row. Two orders of side 1 give "2(2)".
	 * Rows without orders stay null, and trades must already be set.
	 */
	private String[] buildVolumeLabels() {
		String[] volumes = new String[data.levels];
		int[] summ = new int[data.levels];
		int[] count = new int[data.levels];
		synchronized (trades) {
			for (OrderHistory order : trades) {
				int historyCount = order.history.size();
				if (historyCount > 0 && order.isActive) {
					HistoryEvent lastEntry = order.history.get(historyCount - 1);
					// Rows count down from the top level; orders outside the visible rows are
					// skipped.
					int historyRow = data.topLevel - data.priceToLevel(lastEntry.price);
					if (historyRow >= 0 && historyRow < data.levels) {
						summ[historyRow] += order.side;
						count[historyRow]++;
					}
				}
			}
		}
		for (int i = 0; i < data.levels; i++) {
			if (count[i] > 1) {
				volumes[i] = "" + summ[i] + "(" + count[i] + ")";
			} else if (count[i] == 1) {
				volumes[i] = "" + summ[i];
			}
			assert (count[i] >= 0);
		}
		return volumes;
	}

	/**
	 * Maps each volume index through the palette to 0–255, then stresses change from the previous
	 * bar as new + (new − old), clamped. Old 100 and new 120 give 140; old 120 and new 100 give
	 * 80. Bar 0 compares with itself, so it gets no highlight.
	 */
	private byte[][] buildIntensityMap(int endIndex, int[][] rawmap) {
		int height = rawmap[0].length;
		int width = endIndex - firstIndex + 1;
		byte[][] colors = new byte[width][height];
		for (int i = firstIndex; i <= endIndex; i++) {
			int[] row = rawmap[i];
			int[] prev = row;
			if (i > 0) {
				prev = rawmap[i - 1];
			}
			byte[] mapt = colors[i - firstIndex];
			for (int j = 0; j < row.length; j++) {
				int newValueIndex = row[j];
				int oldValueIndex = prev[j];
				int newColor;
				int oldColor;
				// Indices past the palette end saturate to full intensity instead of overflowing
				// the lookup.
				if (newValueIndex >= palette.length) {
					newColor = 255;
				} else {
					newColor = 0xff & palette[newValueIndex];
				}
				if (oldValueIndex >= palette.length) {
					oldColor = 255;
				} else {
					oldColor = 0xff & palette[oldValueIndex];
				}
				int highlightedColor = newColor + (newColor - oldColor);
				if (highlightedColor > 255) {
					highlightedColor = 255;
				} else if (highlightedColor < 0) {
					highlightedColor = 0;
				}
				mapt[j] = (byte)highlightedColor;
			}
		}
		return colors;
	}

	TableColumnModel columnModel;

	boolean scrollLocked = false;

	@Override
	public void paint(Graphics gc) {

		
		// Until the canvas is attached only the base class paints; none of the layers are used.
		if (!isAttached()) {
			super.paint(gc);
			return;
		}

		// Set by reset or when an axis outgrew its width, so the layout is redone before drawing.
		if (this.layoutDirty) {
			layoutColumns();
		}

		boolean scrolled = false;
		// Without auto-scroll or follower mode, the view recenters when the current bar drifts
		// below the lower band while there is older data to the left, or passes the right limit
		// (the full width on a static time line, 90% otherwise).
		if (forceRedraw || (!isAutoScrollOn() && !isFollower())) {

			long time = currentIndex();

			boolean rightEdgeOk = time < columnWidth * (isStaticTimeLine() ? zoomRatio : 0.59);
			boolean leftEdgeOk = dataSource.getStartTime() != viewStart;

			boolean leftEdgeExceeded = time > columnWidth * (isStaticTimeLine() ? 1.0 : 0.9);
			scrolled = (leftEdgeOk && rightEdgeOk) || leftEdgeExceeded;

			if (forceRedraw || scrolled) {
				forceRedraw = false;
				boolean staticTimeLine = isStaticTimeLine();
				// Places now at the time-line fraction on a static time line, or at 60% of the
				// width otherwise; viewStart never goes before the data start.
				double timeRatio = (staticTimeLine ? 1.0 : 0.6) * timeRatio(staticTimeLine);
				viewStart = Math.max(dataSource.getStartTime(), host.currentTime2() - (long) (timeRatio * viewSpan));
				rebuildBookmap();
				this.notifyViewChanged();
			}
		}

		// A rebuild is also needed when no map exists yet or the map has stopped.
		if (data == null || data.state == MapState.STOPPED || needsRepaint) {
			rebuildBookmap();
		}

		long time = host.currentTime2();
		// The semaphore starts with no permits, so painting waits until the task handed to the
		// shared executor releases one.
		Semaphore semaphore = new Semaphore(0);
		BookMapController.executor.execute(new ReleaseTask(dataSource, time, semaphore));
		try {
			semaphore.acquire();
		} catch (InterruptedException e) {
			Logger2.error("something interrupted EDT thread?", e);
			Thread.currentThread().interrupt();
		}

		// Without auto-scroll the window starts at the map's first bar time.
		if (!isAutoScrollOn() && data != null) {
			viewStart = data.times[0];
		}

		// Pixel column of the current time within the heat map.
		int x = (int) currentIndex();

		if (dragState == MouseMode.none) {
			if (isStaticTimeLine() && x > data.times.length) {
				x = data.times.length;
			}
		}
		long barDuration = barDuration();
		// Fraction of the current bar already elapsed, clamped to 0..1; it slides layers by
		// subpixels. With a bar of 1e8 and 2.5e7 elapsed it is 0.25.
		float relPos = (float) (time - data.times[data.currentIndex]) / barDuration;
		relPos = Math.max(relPos, 0);
		relPos = Math.min(relPos, 1);

		// At the last slot with auto-scroll, x becomes 0, which makes the bars-height line span
		// all slots further down.
		if (data.currentIndex == (data.times.length - 1) && isAutoScrollOn()) {
			x = 0;
		}

		// Lowest level shown. With topLevel 500 and 100 rows it is 401; level arrays are made
		// relative to it below.
		int firstRow = data.topLevel - data.volumes[0].length + 1;

		int lastIndex = data.currentIndex;
		int[][] rawmap = data.volumes;
		int[] bidPrices = data.fromLevels;
		int[] askPrices = data.toLevels;
		
		double[] intrinsicPrices = data.prices;
		
		// Moves the redraw start back by the bars the map shifted since the last paint, never
		// below 0.
		int shift = (int) (data.shiftCount - lastEndTime);
		firstIndex -= shift;
		firstIndex = Math.max(0, firstIndex);
		lastEndTime = data.shiftCount;

		// The contrast dialog is built only while no palette is set; showPopup uses this dialog.
		if (palette == null) {
			this.popup = new AutoContrastDialog(appContext, this, settings);
		}

		// A full relayout redraws from bar 0 without shifting: colors, price labels, line buffers
		// and the volume chart are reset to the new row count.
		if (needsLayout || columnsCount != rawmap[0].length) {
			firstIndex = 0;
			needsLayout = false;
			columnsCount = rawmap[0].length;
			shift = 0;
			
			applyColors();

			boolean printTicks = settingsWindow.horizontalGridBox.isSelected();
			painter.setRowPadding(printTicks);
			mainPane.setRowsCount(columnsCount);
			priceGrid.clear();

			String[] labels = buildTimeLabels();
			priceAxis.update(labels, true);
			bidLine.reset(columnsCount);
			askLine.reset(columnsCount);
			intrinsicLine.reset(columnsCount);
			volumeBars.chart.reset(columnsCount);

			// The note views are rebuilt too, so every stored note is sent to them again.
			for (NoteStore u : updaters) {
				u.markAllRemoved();
			}
		}

		assert (firstIndex <= lastIndex);
		byte[][] map = buildIntensityMap(lastIndex, rawmap);
		assert (map.length > 0 && map[0].length > 0);

		// Existing pixels slide first so the bars written at firstIndex land next to the kept
		// content.
		priceGrid.moveContent(shift);

		priceGrid.update(map, firstIndex);
		
		// When the current time is within one axis width of the right edge, the right axis draws
		// flipped to the left.
		boolean mouseAtTheRigth = x >= columnWidth - rightAxis.getLastMinWidth();
		// Time left until now reaches 90% of the way to the right edge. It is only tracked without
		// a static time line and without auto-scroll; otherwise it is MAX_VALUE and never
		// triggers.
		long countdown = viewStart + (long) ((rightEdgeTime() - viewStart) * 0.9) - host.currentTime2();
		if (!isStaticTimeLine() && !isAutoScrollOn()) {			
		} else {
			countdown = Long.MAX_VALUE;
		}
		// Within 1e9 of that point both axes switch to the orange colors.
		boolean nearEnd = countdown <= 1000000000L; 
		priceAxis.setColors(nearEnd ? ColorScheme.orangeColor : ColorScheme.timeLineColor, nearEnd ? ColorScheme.orangeColor
				: ColorScheme.priceForegroundColor, ColorScheme.priceBackgroundColor);
		// An axis that needs more room than it has marks the layout dirty for the next paint.
		if (priceAxis.getLastMinWidth() > priceAxis.getWidth() || 
				rightAxis.getLastMinWidth() > rightAxis.getWidth()) {
			layoutDirty = true;
		}
		rightAxis.update(buildVolumeLabels(), !settingsWindow.hideSizeBackgroundBox.isSelected());
		rightAxis.update(leftOffset + x - (mouseAtTheRigth ? rightAxis.getWidth() : 0));
		rightAxis.setSubpixelXOffset(data.currentIndex == data.timeSlots - 1 ? 0 : relPos);
		rightAxis.setFlip(mouseAtTheRigth);
		rightAxis.setColors(nearEnd ? ColorScheme.orangeColor : ColorScheme.timeLineColor,
				nearEnd ? ColorScheme.orangeColor : ColorScheme.priceForegroundColor, ColorScheme.priceBackgroundColor);

		// Each trace covers firstIndex..lastIndex. Subtracting firstRow turns levels into row
		// offsets: level 450 with firstRow 401 becomes 49.
		int[] bidTrace = Arrays.copyOfRange(bidPrices, firstIndex, lastIndex + 1);
		int[] askTrace = Arrays.copyOfRange(askPrices, firstIndex, lastIndex + 1);
		double[] intrinsicTrace = Arrays.copyOfRange(intrinsicPrices, firstIndex, lastIndex + 1);
		for (int i = 0; i < bidTrace.length; i++) {
			bidTrace[i] -= firstRow;
			askTrace[i] -= firstRow;
			intrinsicTrace[i] -= firstRow;
		}

		// The last point belonged to the still-growing bar, so it is dropped before the shift and
		// re-added with the fresh values.
		askLine.removeLast();
		bidLine.removeLast();
		intrinsicLine.removeLast();
		askLine.moveContent(shift);
		bidLine.moveContent(shift);
		intrinsicLine.moveContent(shift);
		askLine.addData(askTrace);
		bidLine.addData(bidTrace);
		intrinsicLine.addData(intrinsicTrace);
		intrinsicLine.setVisible(studyManager.getStudy(
				IntrinsicPricePanel.class).isActive2());
		
		// The container gets the opposite offset of the right axis, and only on the last slot.
		layerPanel.setSubpixelXOffset(data.currentIndex == data.timeSlots - 1 ? 1 - relPos : 0);

		// Indicator i is paired with note store i, so updaters needs at least as many entries as
		// there are indicators.
		for (int i = 0; i < indicators.size(); i++) {
			BaseColumn col = indicators.get(i);
			col.update(new UpdateContext(data, settingsWindow, trades, dataSource, updaters.get(i), host, key, studyManager));
		}
		
		VolumeDotsPanel volumeDotPanel = studyManager.getStudy(VolumeDotsPanel.class);
		VolumeBarsPanel volumeBarPanel = studyManager.getStudy(VolumeBarsPanel.class);
		
		volumeBars.chart.setVisible(volumeBarPanel.isActive2() || volumeDotPanel.isActive2());
		volumeBars.chart.moveContent(shift);
		volumeBars.barBinWidth = volumeBarPanel.settings.getStudies().getVolumeBars().getWidth();
		// Height kept between 20 and 80% of the chart; the upper limit is applied last, so it wins
		// on a very short chart.
		volumeBars.barsHeight = Math.max(volumeBars.barsHeight, 20);
		volumeBars.barsHeight = Math.min(volumeBars.barsHeight, (int) (0.8 * volumeBars.chart.getHeight()));
		volumeBars.chart.setBarsHeight(volumeBars.barsHeight);
		volumeBars.chart.setBarWidth(volumeBars.barBinWidth);
		volumeBars.drawCircles(volumeDotPanel, this, dataSource, data, firstIndex,
				ColorScheme.buyTradesCirclesColor, ColorScheme.sellTradesCirclesColor);
		volumeBars.drawBars(data, firstIndex, ColorScheme.buyTradesCirclesColor,
				ColorScheme.sellTradesCirclesColor);
		int tradesCount = volumeBars.chart.getTradesCount();
		// Dots show while the trade count is below width × threshold, where the setting is a
		// percent. With 50 and width 800, visible dots hide at 420 trades and hidden dots return
		// below 380; the ±0.025 margin is dropped on the frame the setting changes.
		double hideDotsRatio = 0.01 * volumeDotPanel.settings.getStudies().getVolumeDots().getHideDotsSize();
		// a small margin around the threshold keeps the dots from flickering while the setting is unchanged
		double keepThreshold = hideDotsRatio + (hideDotsRatio != volumeBars.lastHideDotsRatio ? 0.0 : 0.025);
		double showThreshold = hideDotsRatio - (hideDotsRatio != volumeBars.lastHideDotsRatio ? 0.0 : 0.025);
		volumeBars.dotsVisible = tradesCount < volumeBars.chart.getWidth()
				* (volumeBars.dotsVisible ? keepThreshold : showThreshold);
		volumeBars.lastHideDotsRatio = Math.max(0.0, Math.min(1.0, hideDotsRatio));
		volumeBars.chart.setVisibleParts(volumeBarPanel.isActive2(), volumeDotPanel.isActive2() && volumeBars.dotsVisible);

		volumeBars.chart.setBarsHeightLineLength(x == 0 ? data.timeSlots - 1 : x);

		int size = 0;
		if (settingsWindow.aggregateTradeBox.isSelected()) {
			int minTradeSize = data.sameLevelVolume;
			size = minTradeSize;
		} else {
			int minTradeSize = data.lastSize;
			size = minTradeSize;
		}

		// No last-trade marker once the current bar's time lies past the last slot's time.
		if (data.times[data.currentIndex] > data.times[data.timeSlots - 1]) {
			size = 0;
		}

		if (size != 0) {
			int bidRow = data.topLevel - data.lastLevel;
			int markerLength = data.volumes[0].length;
			markerPainter.setData(markerLength, bidRow, size);
		}
		
		tradeDots.update(this, trades, tradeIndex, data, settingsWindow);

		// The marker rows default to MAX_VALUE, which for a non-negative top level yields a
		// negative row that matches none.
		int bidNoteRow = data.topLevel - firstMarkerRow;
		int askNoteRow = data.topLevel - secondMarkerRow;
		List<Integer> bidLayers = new ArrayList<Integer>();
		List<Integer> askLayers = new ArrayList<Integer>();
		// A row is highlighted on a side when that side's depth has an order at its level or the
		// row holds the side's note marker.
		for (int row = 0; row < data.levels; row++) {
			int price = data.topLevel - row;
			if (markers.depthFor(true).hasOrderAt(price) || row == bidNoteRow) {
				bidLayers.add(row);
			}
			if (markers.depthFor(false).hasOrderAt(price) || row == askNoteRow) {
				askLayers.add(row);
			}
		}

		bidHighlights.setData(data.levels, LutBuilder.toIntArray(bidLayers), x + 1);
		askHighlights.setData(data.levels, LutBuilder.toIntArray(askLayers), x + 1);

		// The ruler covers a full width of bars from viewStart.
		long frameTimeStart = viewStart;
		long frameTimeFinish = viewStart + barDuration() * columnWidth;
		this.timeRuler.setTimeRange(frameTimeStart, frameTimeFinish);
		this.timeRuler.setShowGridLines(settingsWindow.verticalGridBox.isSelected());
		AppSettings2 instance = AppSettings2.getInstance();
		// The axis is shown in UTC only when use_local_time is "0".
		boolean inUtc =  "0".equals(instance.generalSettings.getSettings().getGeneral().get("use_local_time"));
		this.timeRuler.setInUtc(inUtc);

		// The next paint starts at the current bar, which may still grow.
		firstIndex = lastIndex;
		// Zoom and scroll do nothing until the first full paint has set this.
		ready = true;
		super.paint(gc);
	}

	@Override
	public final void setViewRange(long viewStart, long viewEnd) {
		// Used to apply another chart's range; the next paint rebuilds with it.
		this.viewStart = viewStart;
		this.viewSpan = viewEnd - viewStart;
		needsRepaint = true;
	}

	@Override
	public final void reset() {
		// The span is clamped before the start, because clampStart uses viewSpan.
		layoutDirty = true;
		needsRepaint = true;
		clampSpan();
		clampStart();
		notifyViewChanged();
	}

	@Override
	public final void zoomIn() {
		// If now lies left of the time-line band, the anchor is picked so that after a 1.5× zoom
		// now ends at most at the band. With ratio 0.59 and now at 0.5 of the span, 0.75 exceeds
		// it by 0.16, and the anchor moves (0.16 / 0.59) ≈ 0.27 of the frame right. Otherwise it
		// zooms around the current bar.
		long now = host.currentTime2();
		double ratio = isStaticTimeLine() ? zoomRatio : 0.59;
		double frameDuration = rightEdgeTime() - viewStart;
		if (now - viewStart < frameDuration * ratio) {
			double nowRatio = (double) (now - viewStart) / viewSpan;
			double k = 1.5;
			double nowRatioAfterZoom = nowRatio * k;
			double res = 0;
			if (nowRatioAfterZoom > ratio) {
				double v = nowRatioAfterZoom - ratio;
				res = v / ratio;
			}
			zoomTo(1.5, viewStart + (long) (res * frameDuration));
		} else {
			zoomBy(1.5);
		}
	}

	@Override
	public final void zoomOut() {
		// A factor below 1 widens the span by 1.5×.
		zoomBy(2.0 / 3);
	}

	@Override
	public final void showPopup() {
		// Depends on the dialog that paint creates; it opens near the window's top-left corner.
		Point p = SwingUtilities.getWindowAncestor(this).getLocationOnScreen();
		popup.setLocation(p.x + 10, p.y + 70);
		popup.setVisible(true);
		popup.toFront();
	}

	@Override
	public final void toggleMasterMode() {
		// A master stops all followers, a follower is freed, and a free chart becomes master with
		// its current range.
		if (isMaster()) {
			host.disableFollowers();
		} else if (isFollower()) {
			becomeFree();
		} else {
			host.setMasterSymbol(key, data.times[0], endTime());
		}
	}

	@Override
	public final void attachHost() {
		host.showBookMap2(key);
	}

	@Override
	public final void detachHost() {
		host.closeBookMap(key);
	}

	@Override
	public final boolean isMarkerModeOn() {
		return settingsWindow.oneClickBox.isSelected();
	}

	@Override
	public final void cancelAllOrders() {
		host.cancelAll(key);
	}

	@Override
	public final void closePositions() {
		host.flatten(key);
	}

	@Override
	public final void showSettings() {
		settingsWindow.toFront();
		settingsWindow.setVisible(true);
	}

	@Override
	public final void showStudies() {
		studyManager.setVisible(true);
		studyManager.toFront();
	}

	@Override
	public final void setAlwaysOnTop(boolean value) {
		appContext.setAlwaysOnTop(value);
		// Turning always-on-top on also pauses the host; turning it off does not resume it.
		if (value)
			host.setPaused(true);
	}

	@Override
	public final void setDragging(boolean value) {
		// A master makes its followers follow the drag, and a dragged follower becomes free.
		switch (dragMode) {
		case MASTER:
			host.syncFollowers(value);
			break;
		case FOLLOWER:
			becomeFree();
			break;
		case FREE:
			break;
		default:
			Logger2.error("Unsupported drag mode: " + dragMode);
			break;
		}
		if (value) {
			dragHandler.attach();
		} else {
			// On release a zoom by 1 re-runs zoomTo's clamping around the current bar, and the
			// forced redraw recenters the view.
			dragHandler.detach();
			zoomBy(1);
			forceRedraw = true;
		}
		needsRepaint = true;
		
	}

	@Override
	public final String getKey() {
		return key;
	}


	public final void setPalette(byte[] palette) {
		// A new palette changes every color, so the next paint re-encodes the whole map from bar
		// 0.
		this.palette = palette;
		needsLayout = true;
	}

	@Override
	public final void step(boolean direction, boolean fast) {
		// One bar per step, ten when fast; scrollTime moves viewStart back by direction ×
		// barDuration, so true steps to earlier time.
		int scaler = direction ? 1 : -1;
		if (fast) {
			scaler *= 10;
		}
		scrollTime(scaler);
	}

	@Override
	public final void invalidateLayout() {
		needsLayout = true;
	}

	@Override
	public void componentResized(ComponentEvent e) {		
		// A resize changes columnWidth, which sets the span limits, so both clamps are redone.
		layoutColumns();
		clampSpan();
		clampStart();
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}

	@Override
	public Dimension getMinimumSize() {
		return MIN_SIZE;
	}

	@Override
	public Dimension getPreferredSize() {
		return PREFERRED_SIZE;
	}

	@Override
	public void removeNotify() {
		// A master gives up its role first so followers are not left tied to a removed chart.
		if (isAttached()) {
			if (isMaster()) {
				toggleMasterMode();
			}
		}
		timer.stop();
		dataSource.releaseBookMap();
		if (popup != null) {
			popup.dispose();
		}
		// Both dialogs are disposed and then recreated in addNotify if the panel is added again.
		studyManager.dispose();
		settingsWindow.dispose();
		if (trackedWindow != null) {
			trackedWindow.removeWindowStateListener(stateTracker);
			trackedWindow = null;
		}
		super.removeNotify();
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// Dialogs are built before the layers because paint, isStaticTimeLine and layout read
		// their controls.
		settingsWindow = new TradingSettingsDialog(appContext, this, host, settings);
		settingsWindow.setTitle(key);
		if (soundPlayer == null) {
			settingsWindow.enableSoundBox.setSelected(false);
		}
		studyManager = new StudiesConfigDialog(appContext, this, settings);
		mainPane = createRenderTarget().createBackground();
		mainPane.setBackgroundColor(ColorScheme.blackColor);

		layerPanel = createRenderTarget().createContainer();
		priceGrid = createRenderTarget().createHeatMap();
		timeRuler = createRenderTarget().createTimeAxis();
		bidLine = createRenderTarget().createLine();
		askLine = createRenderTarget().createLine();
		intrinsicLine = createRenderTarget().createLine();
		volumeBars = new VolumeDotsRenderer(createRenderTarget().createVolumeChart());
		volumeBars.barsHeight = settings.getStudies().getVolumeBars().getHeight();
		tradeDots = new LineDataBuilder(createRenderTarget().createTradeDots());
		priceAxis = createRenderTarget().createPriceAxis();
		rightAxis = createRenderTarget().createTimeLine(true, true);
		markerPainter = createRenderTarget().createLastTradePrice();
		bidHighlights = createRenderTarget().createGhostLines();
		askHighlights = createRenderTarget().createGhostLines();

		// Layers are added in this order, with the heat map first in the container and the ruler
		// last.
		addLayer(mainPane);
		layerPanel.addTopLayer(priceGrid);
		layerPanel.addTopLayer(bidLine);
		layerPanel.addTopLayer(intrinsicLine);
		layerPanel.addTopLayer(askLine);
		layerPanel.addTopLayer(volumeBars.chart);
		layerPanel.addTopLayer(tradeDots.painter);
		layerPanel.addTopLayer(bidHighlights);
		layerPanel.addTopLayer(askHighlights);
		layerPanel.addTopLayer(timeRuler);

		addLayer(layerPanel);
		addLayer(priceAxis);
		addLayer(rightAxis);
		addLayer(markerPainter);

		bidLine.setLineWidth(3);
		askLine.setLineWidth(3);
		intrinsicLine.setLineWidth(2);
		bidHighlights.setLineWidth(4);
		askHighlights.setLineWidth(4);
		bidHighlights.setStyle(0);
		askHighlights.setStyle(0);

		this.timer.start();

		trackedWindow = SwingUtilities.getWindowAncestor(this);
		stateTracker = new WindowStateTracker(this);
		trackedWindow.addWindowStateListener(stateTracker);
		this.repaint();
	}

	/**
	 * Rebuilds the indicator list from the column model, disposes renderers no longer used, then
	 * places the columns side by side. Each column after the first loses one pixel and moves one
	 * right: widths 100 and 200 give spans 0–100 and 101–300.
	 */
	void layoutColumns() {
		int panelHeight = getHeight();
		int panelWidth = getWidth();

		int horizontalOffset = 0;
		int index = 0;
		int h;
		mainPane.move(0,  BOTTOM_LINE_HEIGHT);
		mainPane.resize(panelWidth, panelHeight - BOTTOM_LINE_HEIGHT);
		
		int count = columnModel.getColumnCount();
		
		// Renderers still named by a column are taken off this list; what remains is disposed.
		ArrayList<BaseColumn> unused = new ArrayList<BaseColumn>();
		unused.addAll(indicators);
		indicators.clear();
		for (int i = 0; i < count; i++) {
			SettingsColumn cola = (SettingsColumn) columnModel.getColumn(i);
			BaseColumn baseColumn = cola.cellRenderer;
			indicators.add(baseColumn);
			if (baseColumn != null) {
				unused.remove(baseColumn);
			}
		}
		for (BaseColumn col : unused) {
			col.dispose();
		}
		
		for (int i = 0; i < columnModel.getColumnCount(); i++) {

			SettingsColumn stableColumn = (SettingsColumn) columnModel.getColumn(i);
			int columnWidth;

			columnWidth = stableColumn.getWidth();

			if (horizontalOffset != 0) {
				columnWidth--;
				horizontalOffset++;
			}

			ColumnType columnType = ColumnType.valueOf(stableColumn.settings.getType());
			switch (columnType) {
			case HEATMAP: {
				leftOffset = horizontalOffset;
				int oldWidth = this.columnWidth;
				// The heat map gets the column width plus one minus the price axis: 600 with a
				// 60-pixel axis gives 541, never below 1. A change forces a rebuild.
				this.columnWidth = columnWidth + 2 - 1;
				this.columnWidth -= priceAxis.getLastMinWidth();
				this.columnWidth = Math.max(this.columnWidth, 1);
				this.needsRepaint = this.needsRepaint || oldWidth != this.columnWidth;
				layerPanel.move(horizontalOffset - 1, 0);
				layerPanel.resize(this.columnWidth, panelHeight);
				priceGrid.move(0, BOTTOM_LINE_HEIGHT);
				priceGrid.resize(this.columnWidth, panelHeight - BOTTOM_LINE_HEIGHT);

				// The price axis sits at the heat map's right edge and the right axis starts at
				// its left.
				priceAxis.move(horizontalOffset + this.columnWidth - 1, 0);
				rightAxis.move(0, 0);
				priceAxis.resize(priceAxis.getLastMinWidth(), panelHeight);
				rightAxis.resize(rightAxis.getLastMinWidth(), panelHeight);
				priceAxis.setLineOnlyHeight(BOTTOM_LINE_HEIGHT);
				rightAxis.setLineOnlyHeight(BOTTOM_LINE_HEIGHT);

				bidLine.move(0, BOTTOM_LINE_HEIGHT);
				bidLine.resize(this.columnWidth, panelHeight - BOTTOM_LINE_HEIGHT);
				askLine.move(0, BOTTOM_LINE_HEIGHT);
				askLine.resize(this.columnWidth, panelHeight - BOTTOM_LINE_HEIGHT);
				intrinsicLine.move(0, BOTTOM_LINE_HEIGHT);
				intrinsicLine.resize(this.columnWidth, panelHeight - BOTTOM_LINE_HEIGHT);
				volumeBars.chart.move(0, BOTTOM_LINE_HEIGHT);
				volumeBars.chart.resize(this.columnWidth, panelHeight - BOTTOM_LINE_HEIGHT);
				tradeDots.painter.move(0, BOTTOM_LINE_HEIGHT);
				tradeDots.painter.resize(this.columnWidth, panelHeight - BOTTOM_LINE_HEIGHT);
				bidHighlights.move(0, BOTTOM_LINE_HEIGHT);
				bidHighlights.resize(this.columnWidth, panelHeight - BOTTOM_LINE_HEIGHT);
				askHighlights.move(0, BOTTOM_LINE_HEIGHT);
				askHighlights.resize(this.columnWidth, panelHeight - BOTTOM_LINE_HEIGHT);

				timeRuler.move(0, 0);
				timeRuler.resize(this.columnWidth, panelHeight);
				timeRuler.setScaleHeight(BOTTOM_LINE_HEIGHT);

				markerPainter.move(horizontalOffset, BOTTOM_LINE_HEIGHT);
				markerPainter.resize(this.columnWidth-1, panelHeight - BOTTOM_LINE_HEIGHT);

				break;
			}
			default:
				break;
			}
			h = panelHeight - BOTTOM_LINE_HEIGHT;
			
			// A missing renderer, or one of a different type, is replaced by a new one for the
			// column's type.
			BaseColumn cell = indicators.get(index);
			if (cell == null) {
				cell = LutBuilder.createColumn(this, columnType);
				indicators.set(index, cell);
			}
			if (cell.getType() != columnType) {
				cell.dispose();
				cell = LutBuilder.createColumn(this, columnType);
				indicators.set(index, cell);
			}
			
			stableColumn.cellRenderer = cell;

			cell.setShowBid(stableColumn.settings.isShowBid());
			cell.setShowAsk(stableColumn.settings.isShowAsk());
			cell.setHighlighted(stableColumn.settings.isShowVwap());
			cell.displayMode = DisplayMode.valueOf(stableColumn.settings.getData());
			cell.setSplit(stableColumn.settings.isSplit());
			cell.setInverse(stableColumn.settings.isInverse());
			cell.setAlignment(Alignment.valueOf(stableColumn.settings.getAlignment()));

			if (cell instanceof DepthColumn) {
				((DepthColumn) cell).setDepthLimit(stableColumn.settings.getDepthLimit());
			}

			cell.move2(horizontalOffset, BOTTOM_LINE_HEIGHT);
			cell.resize2(columnWidth, h);

			index++;
			horizontalOffset += columnWidth;
		}

		// Renderers were recreated or moved, so the next paint does a full relayout.
		needsLayout = true;
		this.layoutDirty = false;
		
	}

	public final boolean isAutoScrollOn() {
		return appContext.toolbar.dragButton.isSelected();
	}

	@Override
	public final void setDebug(boolean value) {
		appContext.toolbar.statusPanel.bookRow.setVisible(value);
	}

	@Override
	public final void setVolumeRowVisible(boolean value) {
		appContext.toolbar.statusPanel.volumeRow.setVisible(value);
	}

	private void applyColors() {
		for (BaseColumn col : indicators) {
			col.applyColors();
		}
		timeRuler.setTextColor(ColorScheme.timeAxisColor);
		// Bid and ask lines are hidden when disable_bidask_painting is "1".
		boolean drawBidAsk = !"1".equals(AppSettings.getGeneral2("disable_bidask_painting"));
		bidLine.setColor3(ColorScheme.buyersColor);
		bidLine.setVisible(drawBidAsk);
		askLine.setColor3(ColorScheme.sellersColor);
		askLine.setVisible(drawBidAsk);
		
		intrinsicLine.setColor3(new Color(studyManager.getStudy(IntrinsicPricePanel.class).settings.getStudies().getIntrinsicMarketPrice().getLineColor()));
		markerPainter.setColor2(ColorScheme.lastPriceColor);
		tradeDots.painter.setColors4(ColorScheme.buyOrdersColor, ColorScheme.sellOrdersColor);
		volumeBars.chart.setBarColor(new Color(-1325465600, true));

		// semi-transparent variants of the trade colors
		Color bid = new Color(0xc0000000 | (ColorScheme.buyOrdersColor.getRGB() & 0xffffff), true);
		Color ask = new Color(0xc0000000 | (ColorScheme.sellOrdersColor.getRGB() & 0xffffff), true);
		bidHighlights.setLineColor(bid);
		askHighlights.setLineColor(ask);
	}

	private long barDuration() {
		// Span per pixel column, at least 1: 90e9 across 900 columns gives 1e8.
		long res = Math.max(viewSpan / columnWidth, 1);
		return res;
	}

	public final long rightEdgeTime() {
		// Time at the current-time line: the time-line fraction of the width on a static time line
		// without auto-scroll, the full width otherwise. The integer bar duration may make this
		// slightly shorter than the span.
		final boolean staticTimeLine = isStaticTimeLine();
		long bin = barDuration();
		double timeRatio = timeRatio(staticTimeLine);
		double ratio = bin * columnWidth * timeRatio;
		return viewStart + (long) ratio;
	}

	private double timeRatio(final boolean staticTimeLine) {
		double timeRatio = isAutoScrollOn() || !staticTimeLine ? 1.0 : timeLinePosition;
		return timeRatio;
	}

	long endTime() {
		long time = viewStart + barDuration() * columnWidth;
		return time;
	}

	public final long currentTime() {
		long time = host.currentTime2();
		return time;
	}

	public final long currentIndex() {
		return timeToIndex(host.currentTime2());
	}

	public final long timeToIndex(long time) {
		long duration = barDuration();
		// Integer division rounds toward zero, so a time slightly before viewStart still maps to
		// bar 0.
		long i = (time - viewStart) / duration;
		return i;
	}

	private void rebuildBookmap() {
		// Releases the previous map and builds a new one for the window, bar size and study
		// settings; the callback fires only for the first map.
		long endTime = rightEdgeTime();
		long bin = barDuration();

		dataSource.releaseBookMap();

		final boolean firstTime = data == null;
	
		int size = studyManager.getStudy(IntrinsicPricePanel.class).settings.getStudies().getIntrinsicMarketPrice().getMarketOrderSize();
		Integer depth = null;
		if (AppSettings2.getInstance().generalSettings.getSettings().getDepthSettings().isDepthEnabled(key)) {
			depth = AppSettings2.getInstance().generalSettings.getSettings().getDepthSettings().getDepth(key);
		}
		data = dataSource.createBookMap(viewStart, endTime, bin, studyManager.getStudy(VolumeDotsPanel.class).settings.getStudies().getVolumeDots().getMinTradeSize(), !isAutoScrollOn(),
				defaultX, defaultY, size, depth, studyManager.getStudy(OrderbookImbalancePanel.class));
		if (firstTime && callback != null) {
			callback.onEvent();
		}

		// Counts trades from the start that are not active and end before the first bar, stopping
		// at the first that fails either test.
		tradeIndex = 0;
		if (this.trades != null) {
			synchronized (this.trades) {
				int tradeCount = this.trades.size();
				for (int i = 0; i < tradeCount; i++) {
					OrderHistory trade = trades.get(i);
					if (trade.isActive) {
						break;
					}
					if (trade.lastTimestamp() < data.times[0]) {
						tradeIndex++;
					} else {
						break;
					}
				}
			}
		}

		// The new map needs a full relayout in the next paint, and any order being modified is
		// cancelled.
		needsRepaint = false;
		needsLayout = true;

		if (data.state == MapState.STOPPED && !isAutoScrollOn()) {
			mouseHandler.reset();
		}
		mouseHandler.cancelOrderModify();
		if (popup != null) {
			popup.initListeners();
		}

		for (BaseColumn col : indicators) {
			col.refresh();
		}

		lastDrawTime = new Date().getTime();
	}

	void zoomTo(double factor, long time) {

		// Time slices are reset to the default first, so clampSpan does not pin the span to a
		// slice value.
		loadDefaultView();

		long now = host.currentTime2();
		// The anchor is never later than now; if it falls outside the column, the middle of the
		// view is used.
		time = Math.min(time, now);
		long center = timeToIndex(time);
		if (center < 0 || center >= columnWidth) {
			time = viewStart + viewSpan / 2;
			center = timeToIndex(time);
		}
		long oldViewSpan = viewSpan;
		viewSpan /= factor;
		boolean staticTimeLine = isStaticTimeLine();
		double timeRatio = staticTimeLine ? timeLinePosition : 0.6;
		// Span needed to fit all data from the start to now at the time-line fraction.
		long minSpan = (long) ((now - dataSource.getStartTime()) / timeRatio);

		// Once the span is past that size, zooming further out is refused; below it, the span is
		// capped at that size.
		if (oldViewSpan > minSpan) {
			if (viewSpan > oldViewSpan) {
				// return to prev zoom
				viewSpan = oldViewSpan;
			}
		} else {
			viewSpan = Math.min(minSpan, viewSpan);
		}

		clampSpan();

		// Moves viewStart so the anchor keeps its pixel. With 900 columns, a 90e9 span and the
		// anchor at column 450, factor 1.5 gives bars of about 6.7e7, the anchor lands at 675, and
		// viewStart advances 225 new bars.
		long updatedCenter = this.timeToIndex(time);
		viewStart += (updatedCenter - center) * barDuration();
		clampStart();
		notifyViewChanged();

		needsRepaint = true;
		if (isFollower()) {
			becomeFree();
		}
	}

	private void zoomBy(double factor) {
		if (ready) {
			zoomTo(factor, data.times[data.currentIndex]);
		}
	}

	public final void wheelZoom(int mouseX, int wheelRotation) {
		if (wheelRotation == 0 || !ready) {
			return;
		}
		final double base = 1.2;
		// Rotation 1 gives 1/1.2 and widens the view; −1 gives 1.2.
		double factor = Math.pow(base, -wheelRotation);
		long time;
		// With auto-scroll the zoom is centered on the time under the mouse, otherwise on the
		// current bar.
		if (isAutoScrollOn()) {
			int xOffset = mouseX - leftOffset;
			time = viewStart + viewSpan * xOffset / columnWidth;
		} else {
			time = data.times[data.currentIndex];
		}
		long oldBinSize = barDuration();
		long newBinSize = (long) (viewSpan / factor) / columnWidth;
		// If the bar duration would not change, the factor is raised again, so each wheel step
		// changes the scale.
		while (newBinSize == oldBinSize) {
			// keep stepping the factor until the bar duration actually changes
			factor *= Math.pow(base, Math.signum(-wheelRotation));
			newBinSize = (long) (viewSpan / factor) / columnWidth;
		}
		zoomTo(factor, time);
	}

	public final void scrollTime(int direction) {
		if (!ready) {
			return;
		}
		viewStart -= direction * barDuration();
		clampStart();
		notifyViewChanged();
		needsRepaint = true;
		if (isFollower()) {
			becomeFree();
		}
	}

	private void clampStart() {
		long min = dataSource.getStartTime();
		long now = host.currentTime2();
		// The start stays at least 10% of the span before now and never before the data start; the
		// data start is applied last and wins.
		viewStart = Math.min(viewStart, now - (long) (viewSpan * 0.1));
		viewStart = Math.max(viewStart, min);
	}

	private void clampSpan() {
		// Span kept between columnWidth × minimum bar size and 3.6e12 per column.
		long max = (long) (3.6E12 * columnWidth);
		long min = columnWidth;
		long minBarSize = (long) (isAutoScrollOn() ? AppConfig.MIN_BAR_DURATION
				: 2E07);
		min *= minBarSize;

		viewSpan = Math.min(viewSpan, max);
		viewSpan = Math.max(viewSpan, min);
		
		int timeSlices = settings.getTimeSlices().getValue();
		// A nonzero time-slice setting overrides the span: 60 slices on a static time line at 0.8
		// give 60e9 / 0.8 = 75e9.
		if (timeSlices != 0) {
			viewSpan = (long) (timeSlices * 1000000000L / (isStaticTimeLine() ? timeLinePosition : 0.9));
		}
	}

	private void notifyViewChanged() {
		if (this.isMaster()) {
			host.propagateTicks(key, viewStart,
					endTime());
		}
	}

	/**
	 * Labels every level divisible by the chosen tick step, using the host's formatting; other
	 * rows stay null. Negative labels are wrapped in parentheses, so "-1.25" becomes "(-1.25)".
	 */
	private String[] buildTimeLabels() {
		ArrayList<String> times = new ArrayList<String>();
		int stateIndex = settingsWindow.tickValues[settingsWindow.priceDisplayCombo
				.getSelectedIndex()];
		for (int i = 0; i < data.levels; i++) {
			int price = data.topLevel - i;
			String timeName = null;
			if (price % stateIndex == 0) {
				String label = formatPrice(price * data.tickSize);
				if (label.startsWith("-")) {
					label = "(" + label + ")";
				}
				timeName = label;
			}
			times.add(timeName);
		}
		return times.toArray(new String[0]);
	}

	public final String formatPrice(double price) {
		return host.getLabel(key, price, data.tickSize);
	}

	public final NoteStore getUpdater(int index) {
		return updaters.get(index);
	}

	@Override
	public final void refresh() {
		controller.refresh();
	}

	public final boolean isMaster() {
		return this.dragMode == ChartSyncMode.MASTER;
	}

	public final boolean isFollower() {
		return this.dragMode == ChartSyncMode.FOLLOWER;
	}

	public final void becomeFree() {
		dragMode = ChartSyncMode.FREE;
		reset();
		appContext.toolbar.setSyncMode(dragMode);
	}

	public final void becomeFollower() {
		loadDefaultView();
		dragMode = ChartSyncMode.FOLLOWER;
		appContext.toolbar.setSyncMode(dragMode);
	}

	@Override
	public final boolean isStaticTimeLine() {
		// A follower mirrors its master's setting while a master exists.
		if (isFollower() && this.host.getMaster() != null) {
			return this.host.getMaster().isStaticTimeLine();
		} else {
			return this.settingsWindow.staticTimelineBox.isSelected();
		}
	}

	int firstMarkerRow = Integer.MAX_VALUE;
	int secondMarkerRow = Integer.MAX_VALUE;

	public final void resetIndicator(int index) {
		// The entry at index must be a Tracker, or the cast throws.
		Tracker indicator = (Tracker) indicators.get(index);
		indicator.reset();
	}

	/**
	 * The x test covers the heat map from its left edge up to now. The y test is within 10 pixels
	 * of the volume bars' top edge, or, when not near-line-only, anywhere from 10 pixels above
	 * that edge down to the bottom.
	 */
	public final boolean isOverResizeHandle(Point p, boolean nearLineOnly) {
		boolean inXRange = p.x >= leftOffset
				&& p.x <= leftOffset + Math.min(currentIndex(), columnWidth);
		boolean inYRange = Math.abs(p.y
				- (getHeight() - BOTTOM_LINE_HEIGHT - volumeBars.barsHeight)) < 10;
		boolean inYMargin = p.y > getHeight() - BOTTOM_LINE_HEIGHT
				- volumeBars.barsHeight - 10 && p.y < getHeight();
		boolean showCursor = inXRange
				&& (nearLineOnly ? inYRange : inYMargin);
		return showCursor;
	}

	final void loadDefaultView() {
		// Restores default time slices, saves them and selects the first button in the toolbar
		// group.
		TimeSlicesMenu timeSlicesMenu = appContext.toolbar.tradePanel;
		timeSlicesMenu.settings.getTimeSlices().loadDefaultSettings();
		AppSettings2.getInstance().updateChartSettings(timeSlicesMenu.settings);
		timeSlicesMenu.group.setSelected(timeSlicesMenu.group.getElements()
				.nextElement().getModel(), true);
	}

	void updateResizeLineVisibility(Point p) {
		// The resize line stays visible during a bars-height drag even when the mouse leaves the
		// handle.
		boolean visible = isOverResizeHandle(p, false) || dragState == MouseMode.tradeBarsResize;
		volumeBars.chart.setBarsHeightLineVisible(visible);
	}

	void setMouseMode(MouseMode mode) {
		dragState = mode;
		setCursor(dragState.getCursor());
	}

}
