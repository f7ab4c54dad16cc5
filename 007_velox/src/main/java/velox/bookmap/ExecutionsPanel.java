/*
 * Builds the `Executions` tab: a sortable table of `Binding` rows inside a scroll pane. The
 * constructor wires the column model, table model, header and sorter around one `ExecutionColumn`
 * array, then registers the panel for object callbacks. Each callback, on whatever thread delivers
 * it, becomes an `ExecutionUpdater` queued on the Swing event thread, which is where the row list
 * changes.
 */
package velox.bookmap;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

public final class ExecutionsPanel implements TabContributor, ObjectCallback {

    private JComponent container;
    private JTable table;
    ExecutionTableModel model;
    /**
     * Read once and shared. Both the column model and the table model index into this array by
     * position.
     */
    ExecutionColumn[] columns = ExecutionColumn.values();

    public ExecutionsPanel(CallbackRegistry callbacks) {
        this.container = new JPanel();
        ExecutionColumnModel cmodel = new ExecutionColumnModel(this);
        this.model = new ExecutionTableModel(this, cmodel);
        this.table = new JTable(model, cmodel);
        // The header uses the same column model as the table, so header labels and cell columns
        // stay aligned.
        this.table.setTableHeader(new JTableHeader(cmodel));
        this.table.setRowSorter(new ExecutionRowSorter(this, model));
        // With auto-resize off, the columns keep their preferred widths and a wide table scrolls
        // sideways inside the scroll pane.
        this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        container.setLayout(new BorderLayout());
        container.add(new JScrollPane(table), BorderLayout.CENTER);

        // Registration comes last, so no callback can reach `accept` before the model and table
        // exist.
        callbacks.addObjectCallback(this);
    }

    @Override
    public final void addTab(JTabbedPane tabs) {
        tabs.addTab("Executions", container);
    }

    @Override
    public final void accept(NamedItem insFlavor, Order2 order) {
        // `invokeLater` defers the model change to the event thread, since Swing models must not
        // be changed from other threads.
        SwingUtilities.invokeLater(new ExecutionUpdater(this, insFlavor, order));
    }
}
