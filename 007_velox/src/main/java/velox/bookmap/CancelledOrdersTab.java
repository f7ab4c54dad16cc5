/*
 * Shows cancelled orders in a sortable table whose columns come from ColumnSpec. Orders arrive
 * through accept on any thread and are queued to the Swing event thread as an OrderRecordUpdate.
 * That update replaces the row for the same order id in model.rows, or appends a new one.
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

public final class CancelledOrdersTab implements TabContributor, TimedCallback {
    private JComponent panel;
    
    private JTable table;
    
    DataTableModel model;
    
    /**
     * Must be filled before CancelledColumnModel is built, because that constructor reads it.
     */
    ColumnSpec[] columnSpecs;
    
    public CancelledOrdersTab(final CallbackRegistry bus) {
        this.columnSpecs = ColumnSpec.values();
        this.panel = new JPanel();
        final CancelledColumnModel columnModel = new CancelledColumnModel(this);
        this.model = new DataTableModel(this, columnModel);
        this.table = new JTable(this.model, columnModel);
        // The header uses the same column model as the body, so headers stay aligned with their
        // columns.
        final JTableHeader header = new JTableHeader(columnModel);
        this.table.setTableHeader(header);
        final DataRowSorter sorter = new DataRowSorter(this, this.model);
        this.table.setRowSorter(sorter);
        this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.panel.setLayout(new BorderLayout());
        this.panel.add(new JScrollPane(this.table), BorderLayout.CENTER);
        bus.addTimedCallback(this);
    }
    
    @Override
    public final void addTab(final JTabbedPane tabs) {
        tabs.addTab("Cancelled", this.panel);
    }
    
    @Override
    public final void accept(final Order2 order, final long time) {
        SwingUtilities.invokeLater(new OrderRecordUpdate(this, order, time));
    }
}
