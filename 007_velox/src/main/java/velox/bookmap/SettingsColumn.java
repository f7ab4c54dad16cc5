/*
 * Swing table column whose state lives in a ColumnSettings object. The constructor seeds the
 * header and width from it, and each setter first writes the new value into it, then tells the
 * column's property listeners the old and new values. Enum values are stored and reported by name,
 * so listeners receive strings rather than enum constants for type, data and alignment.
 */
package velox.bookmap;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.TableColumn;

import velox.config.beans.ColumnSettings;
import velox.opengl.painter.data.Alignment;

/**
 * Table column backed by one column's settings. Each setter writes the settings and reports the
 * change to the column's property listeners under one of the COLUMN_* names.
 */
@SuppressWarnings("serial")
public final class SettingsColumn extends TableColumn {
	public static final String COLUMN_TYPE = "columnType";
	public static final String COLUMN_SHOW_BID = "columnShowBid";
	public static final String COLUMN_SHOW_ASK = "columnShowAsk";
	public static final String COLUMN_SHOW_VWAP = "columnShowVwap";
	public static final String COLUMN_PAINT_DATA = "columnPaintData";
	public static final String COLUMN_SPLIT = "columnSplit";
	public static final String COLUMN_INVERSE = "columnInverse";
	public static final String COLUMN_ALIGN = "columnAlign";
	public static final String COLUMN_DEPTH_LIMIT = "columnDepthLimit";

	/**
	 * Every setter here writes into it, so saving it captures the changes made through this
	 * column.
	 */
	public final ColumnSettings settings;
	/**
	 * The chart column drawing this table column; set by BookmapPanel.layoutColumns.
	 */
	public BaseColumn cellRenderer;

	public SettingsColumn(ColumnSettings settings) {
		this.settings = settings;
		setHeaderValue(settings.getType());
		setWidth(settings.getWidth());
	}

	/**
	 * The width is kept in the settings too, so saved columns keep it.
	 */
	@Override
	public void setWidth(int width) {
		// TableColumn clamps the width between its minimum and maximum, so the settings take
		// getWidth() afterwards rather than the requested value; asking for 5 with the default
		// minimum of 15 stores 15.
		super.setWidth(width);
		settings.setWidth(getWidth());
	}

	public void setColumnType(ColumnType type) {
		String old = settings.getType();
		settings.setType(type.name());
		// The header shows the type name, so it changes together with the stored type.
		setHeaderValue(type.name());
		fire(COLUMN_TYPE, old, type.name());
	}

	public void setShowBid(boolean showBid) {
		boolean old = settings.isShowBid();
		settings.setShowBid(showBid);
		fire(COLUMN_SHOW_BID, old, showBid);
	}

	public void setShowAsk(boolean showAsk) {
		boolean old = settings.isShowAsk();
		settings.setShowAsk(showAsk);
		fire(COLUMN_SHOW_ASK, old, showAsk);
	}

	public void setShowVwap(boolean showVwap) {
		boolean old = settings.isShowVwap();
		settings.setShowVwap(showVwap);
		fire(COLUMN_SHOW_VWAP, old, showVwap);
	}

	public void setData(DisplayMode data) {
		String old = settings.getData();
		settings.setData(data.name());
		fire(COLUMN_PAINT_DATA, old, data.name());
	}

	public void setSplit(boolean split) {
		boolean old = settings.isSplit();
		settings.setSplit(split);
		fire(COLUMN_SPLIT, old, split);
	}

	public void setInverse(boolean inverse) {
		boolean old = settings.isInverse();
		settings.setInverse(inverse);
		fire(COLUMN_INVERSE, old, inverse);
	}

	public void setAlignment(Alignment alignment) {
		String old = settings.getAlignment();
		settings.setAlignment(alignment.name());
		fire(COLUMN_ALIGN, old, alignment.name());
	}

	public void setDepthLimit(int depthLimit) {
		int old = settings.getDepthLimit();
		settings.setDepthLimit(depthLimit);
		fire(COLUMN_DEPTH_LIMIT, old, depthLimit);
	}

	/**
	 * Calls each listener directly with one event whose source is this column; unlike
	 * PropertyChangeSupport, it also fires when the old and new values are equal.
	 */
	private void fire(String name, Object oldValue, Object newValue) {
		PropertyChangeEvent event = new PropertyChangeEvent(this, name, oldValue, newValue);
		for (PropertyChangeListener listener : getPropertyChangeListeners()) {
			listener.propertyChange(event);
		}
	}
}
