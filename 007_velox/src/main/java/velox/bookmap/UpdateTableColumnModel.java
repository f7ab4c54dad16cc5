/*
 * Builds one column per UpdateColumn, with model index i, and copies its header. Width, renderer
 * and editor are copied only when set, so null values keep JTable's defaults.
 */
package velox.bookmap;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

final class UpdateTableColumnModel extends DefaultTableColumnModel {
	public UpdateTableColumnModel(UpdateDialog parent, UpdateColumn[] columns) {
		for (int i = 0; i < columns.length; i++) {
			TableColumn tc = new TableColumn(i);
			UpdateColumn col = columns[i];
			Integer d;
			if ((d = col.getPreferredWidth()) != null) tc.setPreferredWidth(d);
			TableCellRenderer r;
			if ((r = col.getRenderer()) != null) tc.setCellRenderer(r);
			TableCellEditor ec;
			if ((ec = col.getEditor()) != null) tc.setCellEditor(ec);
			tc.setHeaderValue(col.getHeader());
			addColumn(tc);
		}
	}
}
