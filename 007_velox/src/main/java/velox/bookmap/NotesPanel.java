/*
 * Stacks the notes table header, notes table, chart and status panel vertically and keeps their
 * columns in step. The table's column model is handed to the chart, and both share one list of
 * note stores indexed by column position. Layout edits come back through ColumnChangeListener into
 * saveColumns, which relays out the chart and persists column order and widths. While displayed, a
 * timer calls updateNotes every five seconds.
 */
package velox.bookmap;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.stream.Collectors;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

import velox.config.beans.ChartSettings;
import velox.config.beans.ColumnSettings;
import velox.opengl.painter.data.Alignment;
import velox.opengl.painter.data.Note;

public final class NotesPanel extends JPanel implements Refreshable2 {
	private final AppModel dataProvider;
	private final String symbol;
	private final ChartFrame chartModel;
	private final ChartSettings settings;
	public final BookmapPanel chart;
	public final NotesTable table;
	/**
	 * One NoteStore per table column, looked up by column position; the same list object is passed
	 * to the chart and the table.
	 */
	private final List<NoteStore> cellPanels = new ArrayList<>();
	/**
	 * Package-private so ChartListenerInstaller can register it on the chart; replaced when
	 * columns are reloaded.
	 */
	ChartMouseHandler2 mouseHandler;

	public NotesPanel(final AppModel dataProvider, final OrderManager orderManager, final ChartFrame chartModel,
			final BookMapController controller, final String symbol, final ChartSettings settings) {
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		setOpaque(true);
		this.dataProvider = dataProvider;
		this.symbol = symbol;
		this.chartModel = chartModel;
		this.settings = settings;
		final StatusPanel statusPanel = new StatusPanel(dataProvider.isRealTime(), !dataProvider.isSimulating());
		chart = new BookmapPanel(
				dataProvider,
				orderManager,
				chartModel,
				this,
				statusPanel,
				controller,
				symbol,
				cellPanels,
				new ChartListenerInstaller(this),
				settings);
		final List<ColumnSettings> colSettings = settings.getColumns();
		sanitizeColumns(colSettings);
		table = new NotesTable(colSettings, cellPanels, settings);
		chart.columnModel = table.getColumnModel();
		for (int columInd = 0; columInd < colSettings.size(); columInd++) {
			final SettingsColumn column = (SettingsColumn) table.getColumnModel().getColumn(columInd);
			// Non-heatmap columns are held to 50–200 px at their saved width; the heatmap only
			// gets a 100 px floor and no ceiling, so it can take the remaining width.
			if (ColumnType.valueOf(column.settings.getType()) != ColumnType.HEATMAP) {
				table.getColumnModel().getColumn(columInd).setMinWidth(50);
				table.getColumnModel().getColumn(columInd).setMaxWidth(200);
				table.getColumnModel().getColumn(columInd).setPreferredWidth(colSettings.get(columInd).getWidth());
			} else {
				table.getColumnModel().getColumn(columInd).setMinWidth(100);
			}
		}
		final ColumnChangeListener listener = new ColumnChangeListener(this);
		table.addPropertyChangeListener(listener);
		table.getColumnModel().addColumnModelListener(listener);

		add(table.getTableHeader());
		add(table);
		add(chart);
		add(statusPanel);

		mouseHandler = new ChartMouseHandler2(this.chartModel, this, settings);
	}

	/**
	 * Removes notes columns when notes access is missing and adds a COB column
	 * when only one column is left.
	 */
	private List<ColumnSettings> sanitizeColumns(final List<ColumnSettings> colSettings) {
		// Mutates the given list in place; e.g. [HEATMAP, JS] with no feed becomes [HEATMAP], then
		// [HEATMAP, COB]. An empty list stays empty, since only a size of exactly one adds a
		// column.
		final Iterator<ColumnSettings> iterator = colSettings.iterator();
		while (iterator.hasNext()) {
			final ColumnSettings next = iterator.next();
			if (next.getType().equals(ColumnType.JS.name())) {
				if (!dataProvider.isFeedReady()) {
					iterator.remove();
				}
			}
		}
		if (colSettings.size() == 1) {
			final ColumnSettings mesureCol = new ColumnSettings();
			mesureCol.setType(ColumnType.COB.toString());
			mesureCol.loadDefaultSettings();
			colSettings.add(mesureCol);
		}
		return colSettings;
	}

	final void saveColumns() {

		chart.columnModel = table.getColumnModel();
		chart.layoutColumns();

		// Only a table that is on screen overwrites the stored column list, so layout events while
		// it is hidden change no saved settings.
		if (table.isShowing()) {
			final List<ColumnSettings> colSettings = settings.getColumns();
			// Cleared first so the list is rebuilt in the table's current visual order without
			// duplicates; each entry is the column's own settings object.
			colSettings.clear();
			final TableColumnModel tm = table.getColumnModel();
			for (int i = 0; i < tm.getColumnCount(); i++) {
				colSettings.add(((SettingsColumn) tm.getColumn(i)).settings);
			}
			AppSettings2.getInstance().updateChartSettings(settings);
		}
	}

	public final void updateColumn(final ColumnSettings colSettings, final int index) {
		// Notes are refreshed at once so the added column shows content without waiting for the
		// timer.
		table.addSettingsColumn(colSettings, index);
		updateNotes();
	}

	public final SettingsColumn getColumnAt(final Point point) {
		// Returns null when the point lies outside every column, since columnAtPoint then gives
		// -1.
		return getColumnByIndex(getColumnIndexAt(point));
	}

	public final int getColumnIndexAt(final Point point) {
		final int columnAtPoint = table.columnAtPoint(point);
		return columnAtPoint;
	}

	public final SettingsColumn getColumnByIndex(final int columnAtPoint) {
		if (columnAtPoint >= 0 && columnAtPoint < table.getColumnModel().getColumnCount()) {
			return (SettingsColumn) table.getColumnModel().getColumn(columnAtPoint);
		} else {
			return null;
		}

	}

	public final int getPriceAt(final Point point) {
		final int rowAt = chart.rowAt(point);
		return rowAt;
	}

	@Override
	protected final void paintChildren(final Graphics g) {
		super.paintChildren(g);

		final Properties properties = System.getProperties();
		if (properties.getProperty("screenshot") != null && properties.getProperty("screenshot").equals("todo")) {
			final BufferedImage framebuffer = chart.painter.getFramebufferImage();
			properties.setProperty("screenshot", "done");
			properties.put("screenshot-img", framebuffer);
			final Point location = chart.getLocation();
			final Point chartPosOnScreen = SwingUtilities.convertPoint(chart, location,
					SwingUtilities.getWindowAncestor(this));
			properties.put("screenshot-position",
					new Point(chartPosOnScreen.x, chartPosOnScreen.y - table.getTableHeader().getHeight()));
		}
	}

	public final void reloadColumns() {
		// Settings are reset first so the mouse handler, columns and dialogs below are all rebuilt
		// from the defaults.
		settings.loadDefaultSettings();

		mouseHandler = new ChartMouseHandler2(chartModel, this, settings);

		while (table.getColumnCount() != 0) {
			table.removeColumn(table.getColumnModel().getColumn(0));
		}
		// New ColumnSettings are built from each default, so the table's columns don't hold the
		// objects in the settings list.
		final List<ColumnSettings> colSettings = settings.getColumns().stream()
				.map(s -> new ColumnSettings(s))
				.collect(Collectors.toList());
		for (int columInd = 0; columInd < colSettings.size(); columInd++) {
			final ColumnSettings colSetting = colSettings.get(columInd);
			updateColumn(colSetting, -1);
			final SettingsColumn column = (SettingsColumn) table.getColumnModel().getColumn(columInd);
			if (ColumnType.valueOf(column.settings.getType()) != ColumnType.HEATMAP) {
				table.getColumnModel().getColumn(columInd).setMinWidth(50);
				table.getColumnModel().getColumn(columInd).setMaxWidth(200);
				table.getColumnModel().getColumn(columInd).setPreferredWidth(colSetting.getWidth());
			}
		}

		// The chart's dialogs are disposed and rebuilt so they are bound to the reset settings.
		chart.popup.dispose();
		chart.popup = new AutoContrastDialog(chart.appContext, chart, chart.settings);
		chart.studyManager.dispose();
		chart.studyManager = new StudiesConfigDialog(chart.appContext, chart, chart.settings);
		chart.settingsWindow.dispose();
		chart.settingsWindow = new TradingSettingsDialog(chart.appContext, chart, chart.host, chart.settings);
		chart.timeLinePosition = 0.8;
		chart.zoomRatio = chart.defaultZoomRatio;
		chart.volumeBars.barsHeight = chart.settings.getStudies().getVolumeBars().getHeight();
		chart.forceRedraw = true;
		chart.loadDefaultView();
	}

	public final void setNotes(final List<Note> notes, final boolean reload, final int columnInd) {
		final SettingsColumn column = (SettingsColumn) table.getColumnModel().getColumn(columnInd);
		// Only CN columns accept notes here; for other types the notes are dropped and the type
		// printed to stderr.
		if (ColumnType.valueOf(column.settings.getType()) == ColumnType.CN) {
			final NoteStore notesPanel = table.columnNotes.get(columnInd);
			// With reload the store is emptied first; otherwise notes are appended.
			if (reload) {
				notesPanel.clear();
			}
			notesPanel.addNotes(notes);
		} else
			System.err.println("Wrong column type: " + column.settings.getType());
	}

	public final boolean hasNotesAccess() {
		return dataProvider.isFeedReady();
	}

	@Override
	public final void refresh() {
		updateNotes();
	}

	/**
	 * Also called from the refresh timer's own thread, not only the Swing event thread.
	 */
	public final void updateNotes() {
		final LoadState loadState = dataProvider.getDataStatus(symbol);
		for (int i = 0; i < table.getColumnCount(); i++) {
			final SettingsColumn column = (SettingsColumn) table.getColumnModel().getColumn(i);
			final ColumnType type = ColumnType.valueOf(column.settings.getType());
			// Notes are fetched for every column, but only JS columns use them.
			final List<Note> notes = this.dataProvider.getNotes(symbol, column.settings.getJsColumnSettings());
			if (type == ColumnType.JS) {
				final NoteStore noteStore = cellPanels.get(i);
				// Cleared on each pass, so the store holds either the current notes or one status
				// note.
				noteStore.clear();
				final Note statusNote = new Note();
				statusNote.alignment = Alignment.center;
				// Status notes sit at price 2147483646; CN columns below remove any note at that
				// same price.
				statusNote.price = 2147483646;
				switch (loadState) {
				case NOT_LOADED:
					statusNote.note = "Loading...";
					noteStore.addNote(statusNote);
					noteStore.setHighlightColor(Color.BLACK);
					break;
				case OUTDATED:
					statusNote.note = "Outdated: notes are available, but they are for a different date. "
							+ "Something is wrong.";
					noteStore.addNote(statusNote);
					noteStore.setHighlightColor(Color.BLACK);
					break;
				case UNAVAILABLE_FOR_INSTRUMENT:
					statusNote.note = "Unavailable for this instrument";
					noteStore.addNote(statusNote);
					noteStore.setHighlightColor(Color.BLACK);
					break;
				case OK:
					noteStore.addNotes(notes);
					noteStore.setHighlightColor(Color.BLACK);
					break;
				default:
					throw new RuntimeException("Unknown enum value: " + loadState);
				}
			} else if (type == ColumnType.CN) {
				final NoteStore noteStore = cellPanels.get(i);
				// Drops a status note left at the shared marker price; other CN notes stay.
				noteStore.removeNote(2147483646);
				noteStore.setHighlightColor(Color.BLACK);
			}

		}
	}

	@Override
	public final void addNotify() {
		super.addNotify();
		// A new timer per attach, because a cancelled java.util.Timer cannot schedule again; the
		// first refresh runs at once, then every 5000 ms.
		refreshTimer = new Timer();
		refreshTimer.scheduleAtFixedRate(new RefreshTask(this), 0, 5000);
	}

	private Timer refreshTimer;

	@Override
	public final void removeNotify() {
		super.removeNotify();
		refreshTimer.cancel();
	}
}
