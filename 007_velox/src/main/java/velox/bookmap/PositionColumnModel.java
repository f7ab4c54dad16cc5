/*
 * Builds one TableColumn per PositionColumn, with its header and, when given, its preferred width.
 */
package velox.bookmap;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * A simple specialized TableColumnModel that initializes the JTable using the column specs.
 * @see OpenPositionsPanel
 */
final class PositionColumnModel extends DefaultTableColumnModel {
    public PositionColumnModel(final OpenPositionsPanel tab) {

        for (int i = 0; i < tab.columns.length; i++) {
            final PositionColumn spec = tab.columns[i];
            // Model index i ties this column to owner.columns[i] in PositionTableModel.getValueAt.
            final TableColumn column = new TableColumn(i);

            column.setHeaderValue(spec.getHeader());

            Integer preferredWidth;
            preferredWidth = spec.getPreferredWidth();
            // A null width leaves TableColumn's default.
            if (preferredWidth != null) {
                column.setPreferredWidth(preferredWidth);
            }

            this.addColumn(column);
        }
    }
}
