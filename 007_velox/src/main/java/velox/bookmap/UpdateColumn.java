/*
 * Describes each update table column by its header, preferred width, value class and an optional
 * cell component.
 */
package velox.bookmap;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Columns of the update table, in the order UpdateTableModel reads them.
 */
enum UpdateColumn {
	/**
	 * Only Selected has a cell component. As an enum field it is one UpdateChannelCellEditor
	 * shared by every table, and it serves as both renderer and editor, so getRenderer and
	 * getEditor return null for the other columns.
	 */
	Selected("", 30, Boolean.class, new UpdateChannelCellEditor()),
	Channel("Channel", 90, String.class, null),
	Version("Version", 150, String.class, null),
	Ignore("Ignore", 50, Boolean.class, null),
	Notes("", 100, String.class, null);

	private final String header;
	private final Integer preferredWidth;
	private final Class<?> valueClass;
	private final UpdateChannelCellEditor editor;

	private UpdateColumn(String header, Integer preferredWidth, Class<?> valueClass, UpdateChannelCellEditor editor) {
		this.header = header;
		this.preferredWidth = preferredWidth;
		this.valueClass = valueClass;
		this.editor = editor;
	}

	String getHeader() {
		return header;
	}

	Integer getPreferredWidth() {
		return preferredWidth;
	}

	Class<?> getValueClass() {
		return valueClass;
	}

	TableCellRenderer getRenderer() {
		return editor;
	}

	TableCellEditor getEditor() {
		return editor;
	}
}
