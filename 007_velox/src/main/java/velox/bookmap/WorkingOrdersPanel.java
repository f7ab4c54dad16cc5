/*
 * Builds the Working Orders tab from a table whose column model, model, sorter and mouse listeners
 * all share this panel's columns array. cancelOrder and convertToMarket queue RemoveOrderTask and
 * UpdateOrderTask with SwingUtilities.invokeLater, so those list changes and table events run on
 * the Swing event thread.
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

public final class WorkingOrdersPanel implements OrderActions, TabContributor {
    OrderTableModel model;
    CallbackRegistry tabHost;
    private JComponent panel;
    JTable table;
    OrderColumn[] columns = OrderColumn.values();

    public WorkingOrdersPanel(CallbackRegistry tabHost)
    {
        this.tabHost = tabHost;
        this.panel = new JPanel();
        OrderColumnModel columnModel = new OrderColumnModel(this);
        this.model = new OrderTableModel(this, columnModel);
        // The same column model instance goes to the table model, the table and its header, so
        // column names, columns and headers come from one place.
        this.table = new JTable(this.model, columnModel);
        this.table.setTableHeader(new JTableHeader(columnModel));
        this.table.setRowSorter(new OrderRowSorter(this, this.model));
        // Columns keep their preferred widths and the pane scrolls horizontally.
        this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Clicks on CXL and MKT cells call back into tabHost, and hovering over those columns
        // shows a hand cursor.
        this.table.addMouseListener(new OrderClickListener(this));
        this.table.addMouseMotionListener(new OrderHoverListener(this));
        this.panel.setLayout(new BorderLayout());
        this.panel.add(new JScrollPane(this.table), "Center");
        tabHost.addAccountListener(this);
    }

    @Override
    public final void addTab(JTabbedPane pane) {
        pane.addTab("Working Orders", this.panel);
    }

    @Override
    public final void cancelOrder(Order2 order) {
        SwingUtilities.invokeLater(new RemoveOrderTask(this, order));
    }

    @Override
    public final void convertToMarket(Order2 order) {
        SwingUtilities.invokeLater(new UpdateOrderTask(this, order));
    }
}
