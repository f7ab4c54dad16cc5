/*
 * Shows open positions in a sortable JTable tab and keeps it in step with position callbacks.
 * accept and run change the positions map under its lock and queue UpdatePositionTask,
 * RemovePositionTask or ClearPositionsTask with invokeLater, and those tasks edit
 * PositionTableModel.rows on the Swing event thread. Queuing while still holding the lock keeps
 * the tasks in the order of the map changes.
 */
package velox.bookmap;

import java.awt.BorderLayout;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

public final class OpenPositionsPanel implements TabContributor, SimpleCallback {
    PositionTableModel model;
    /**
     * Enum order fixes the column indexes shared by PositionColumnModel and PositionTableModel.
     */
    PositionColumn[] columns = PositionColumn.values();
    private final HashMap<OrderKey, OrderData> positions = new HashMap<OrderKey, OrderData>();
    private JComponent panel;
    private JTable table; // jtable that displays the current positions

    public OpenPositionsPanel(final CallbackRegistry registry) {
        this.panel = new JPanel();

        {
            final PositionColumnModel columnModel = new PositionColumnModel(this);
            this.model = new PositionTableModel(this, columnModel);
            this.table = new JTable(this.model, columnModel);
            this.table.setTableHeader(new JTableHeader(columnModel));
            this.table.setRowSorter(new PositionRowSorter(this, this.model));
            this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }

        this.panel.setLayout(new BorderLayout());
        this.panel.add(new JScrollPane(this.table), BorderLayout.CENTER);
        // Registered last, so no callback arrives before the model and table exist.
        registry.addSimpleCallback(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void addTab(final JTabbedPane tab) {
        tab.addTab("Open Positions", this.panel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void accept(final OrderData position) {
        synchronized(this.positions) {
            final OrderKey key = position.key;
            final OrderData old = this.positions.get(key);
            // A zero size removes the key's row if one exists; otherwise nothing happens.
            if (position.size == 0) {
                if (old != null) {
                    SwingUtilities.invokeLater(new RemovePositionTask(this, old));
                    this.positions.remove(key);
                }
            } else {
                // The map keeps the very instance the task puts into the rows, because both tasks
                // find rows by reference.
                SwingUtilities.invokeLater(new UpdatePositionTask(this, old, position));
                this.positions.put(key, position);
            }
        }
    }

    @Override
    public final void run() {
        synchronized(this.positions) {
            SwingUtilities.invokeLater(new ClearPositionsTask(this));
            this.positions.clear();
        }
    }

}
