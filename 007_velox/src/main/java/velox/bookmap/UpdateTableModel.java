/*
 * Table model over UpdateDialog's static products array and updates map, with one row per product.
 * Only columns 0 and 3 are editable. setValueAt dispatches by the ordinals of UpdateColumn.Ignore
 * and Selected: it keeps the selection exclusive and forwards ignore changes to the dialog's
 * listener.
 */
package velox.bookmap;

import javax.swing.table.AbstractTableModel;

final class UpdateTableModel extends AbstractTableModel {
	private UpdateColumn[] columns;
	private UpdateDialog owner;

	public UpdateTableModel(UpdateDialog parent, UpdateColumn[] columns) {
		owner = parent;
		this.columns = columns;
	}

	@Override
	public final int getRowCount() {
		return UpdateDialog.products.length;
	}

	@Override
	public final int getColumnCount() {
		return columns.length;
	}

	@Override
	public final Object getValueAt(int row, int column) {
		switch (column) {
			case 0:
				// Every product in products needs an entry in updates, or these lookups fail.
				return UpdateDialog.updates.get(UpdateDialog.products[row]).hasUpdate;
			case 1:
				return UpdateDialog.products[row].name();
			case 2:
				return UpdateDialog.updates.get(UpdateDialog.products[row]).formatVersion();
			case 3:
				// The ignore state is stored in the hasSnapshot field, which the Ignore branch of
				// setValueAt writes.
				return UpdateDialog.updates.get(UpdateDialog.products[row]).hasSnapshot;
			case 4:
				return "<html><a href=''>Read more ...</a></html>";
		}
		return null;
	}

	@Override
	public final void setValueAt(Object value, int row, int column) {
		if (column == UpdateColumn.Ignore.ordinal()) {
			// The cast assumes the column's editor supplies a Boolean.
			boolean flag = (boolean) value;
			UpdateDialog.updates.get(UpdateDialog.products[row]).hasSnapshot = flag;
			owner.listener.setIgnored(UpdateDialog.products[row], flag);
		} else if (column == UpdateColumn.Selected.ordinal()) {
			// only one row can be selected at a time
			for (int n = 0; n < UpdateDialog.products.length; n++) {
				AppVersion vx = UpdateDialog.updates.get(UpdateDialog.products[n]);
				// For example, choosing row 2 of 3 sets hasUpdate to false, false, true.
				vx.hasUpdate = n == row;
			}
			// Every row is refreshed, so the previously selected radio button clears.
			fireTableDataChanged();
		} else
			super.setValueAt(value, row, column);
	}

	@Override
	public final boolean isCellEditable(int row, int column) {
		return (column == 3 || column == 0);
	}

	@Override
	public final Class<?> getColumnClass(int column) {
		Class<?> cl;
		// A column with no declared class falls back to Object, so JTable uses its generic
		// renderer.
		if ((cl = columns[column].getValueClass()) != null) return cl;
		return super.getColumnClass(column);
	}
}
