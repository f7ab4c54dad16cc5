package velox.bookmap;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.DefaultTableModel;

import velox.config.beans.ChartSettings;
import velox.config.beans.ColumnSettings;
import velox.opengl.painter.data.Note;

/**
 * Table without rows whose columns are the chart's columns; its header is shown above the chart.
 * columnNotes holds one note store per column, in column order. Column setting changes are
 * reported to the table's property listeners.
 */
@SuppressWarnings("serial")
public final class NotesTable extends JTable {
	public final List<NoteStore> columnNotes;
	public final ChartSettings settings;

	public NotesTable(List<ColumnSettings> columns, List<NoteStore> columnNotes, ChartSettings settings) {
		super(new DefaultTableModel(0, 0));
		setAutoCreateColumnsFromModel(false);
		this.columnNotes = columnNotes;
		this.settings = settings;
		List<List<Note>> savedNotes = new ArrayList<List<Note>>(settings.getCustomNotes().getNotes());
		for (int i = 0; i < columns.size(); i++) {
			addSettingsColumn(columns.get(i), -1);
			// Saved custom notes are kept per column position.
			if (i < savedNotes.size()) {
				columnNotes.get(i).addNotes(savedNotes.get(i));
			}
		}
		settings.getCustomNotes().update(columnNotes);
	}

	/**
	 * Adds a column for the settings at the given position, or at the end for -1.
	 */
	public final void addSettingsColumn(ColumnSettings columnSettings, int index) {
		SettingsColumn column = new SettingsColumn(columnSettings);
		column.addPropertyChangeListener(
				evt -> firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue()));
		int last = getColumnModel().getColumnCount();
		int position = index < 0 || index > last ? last : index;
		columnNotes.add(position, new NoteStore());
		// The saved custom notes keep one row per column.
		settings.getCustomNotes().update(columnNotes);
		addColumn(column);
		if (position != last) {
			getColumnModel().moveColumn(last, position);
		}
	}

	/**
	 * Drops the removed column's note store, so the stores and the saved custom notes stay in
	 * column order.
	 */
	@Override
	public final void columnRemoved(TableColumnModelEvent e) {
		columnNotes.remove(e.getFromIndex());
		settings.getCustomNotes().update(columnNotes);
		super.columnRemoved(e);
	}
}
