/*
 * Persists the notes table's column layout by calling the panel's saveColumns whenever a column
 * setting property, the column order or a column width changes. One object serves both as a
 * property listener on the table and as a listener on its column model, and column additions,
 * removals and selection changes are ignored.
 */
package velox.bookmap;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

final class ColumnChangeListener implements PropertyChangeListener, TableColumnModelListener {

	private NotesPanel panel;

	ColumnChangeListener(final NotesPanel notesPanel) {
		this.panel = notesPanel;
	}

	/**
	 * Save updated column settings
	 */
	@Override
	public final void propertyChange(final PropertyChangeEvent evt) {
		final String propertyName = evt.getPropertyName();
		// Any other property name is ignored, so unrelated table property changes do not trigger a
		// save.
		if (propertyName.equals(SettingsColumn.COLUMN_TYPE) ||
				propertyName.equals(SettingsColumn.COLUMN_SHOW_BID) ||
				propertyName.equals(SettingsColumn.COLUMN_SHOW_ASK) ||
				propertyName.equals(SettingsColumn.COLUMN_SHOW_VWAP)
				||
				propertyName.equals(SettingsColumn.COLUMN_PAINT_DATA)
				||
				propertyName.equals(SettingsColumn.COLUMN_SPLIT)
				||
				propertyName.equals(SettingsColumn.COLUMN_INVERSE)
				||
				propertyName.equals(SettingsColumn.COLUMN_ALIGN)
				||
				propertyName.equals(SettingsColumn.COLUMN_DEPTH_LIMIT)) {
			panel.saveColumns();
		}
	}

	@Override
	public final void columnSelectionChanged(final ListSelectionEvent arg0) {
	}

	@Override
	public final void columnRemoved(final TableColumnModelEvent arg0) {
	}

	@Override
	public final void columnMoved(final TableColumnModelEvent arg0) {
		// Events whose source and target index match move nothing, so no save is made for them.
		if (arg0.getFromIndex() != arg0.getToIndex()) {
			panel.saveColumns();
		}
	}

	@Override
	public final void columnMarginChanged(final ChangeEvent arg0) {
		// Column model margin events also fire when a column's width changes, so resizes get
		// saved.
		panel.saveColumns();
	}

	@Override
	public final void columnAdded(final TableColumnModelEvent arg0) {
	}
}
