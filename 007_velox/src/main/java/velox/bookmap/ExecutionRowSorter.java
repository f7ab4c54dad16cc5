/*
 * Plain `TableRowSorter` over the execution model, so rows sort with Swing's default comparators.
 */
package velox.bookmap;

import javax.swing.table.TableRowSorter;

final class ExecutionRowSorter extends TableRowSorter<ExecutionTableModel> {

    public ExecutionRowSorter(ExecutionsPanel panel, ExecutionTableModel model) {
        super(model);
    }    
}
