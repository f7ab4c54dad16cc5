/*
 * Shows a one-row, six-column position summary. SummaryCellRenderer takes each cell's text from
 * the values array rather than from the table model. Header names and tooltips come from two
 * parallel arrays matched by column index.
 */
package velox.bookmap;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;

public final class PositionSummaryPanel extends JPanel {

    private JTable table;
    private static String[] columnNames = {"Position",
            "Avg. Price",
            "Buy",
            "Sell",
            "Volume",
            "P&L"};
    private static String[] columnTooltips = {"Accumulated position",
            "Average position's price",
            "Total size of all active BUY orders",
            "Total size of all active SELL orders",
            "Number of traded contracts",
            "Total P&L"};

    /**
     * One string per column in header order, each starting as "0"; a changed entry appears when
     * its cell is next rendered.
     */
    String values[];

    PositionSummaryPanel() {
        table = new JTable(1, 6);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        // A disabled table ignores clicks, so cells cannot be selected or edited.
        table.setEnabled(false);

        values = new String[6];
        Arrays.fill(values, "0");

        SummaryCellRenderer renderer = new SummaryCellRenderer(this);

        renderer.setHorizontalAlignment(SwingConstants.CENTER);
        table.setDefaultRenderer(Object.class, renderer);

        table.setRowHeight(0, 15);

        JTableHeader header = new ColumnTooltipHeader(table.getColumnModel(), columnNames, columnTooltips);
        header.setReorderingAllowed(false);
        header.setPreferredSize(new Dimension(header.getPreferredSize().width, 15));
        table.setTableHeader(header);

        setLayout(new BorderLayout());

        // The header is placed by hand because a JTable only shows its header automatically inside
        // a JScrollPane.
        add(header, BorderLayout.NORTH);
        add(table, BorderLayout.CENTER);

        // columns: position, avg. price, buy, sell, volume, P&L
        table.getColumnModel().getColumn(0).setPreferredWidth(35);
        table.getColumnModel().getColumn(1).setPreferredWidth(60);
        table.getColumnModel().getColumn(2).setPreferredWidth(35);
        table.getColumnModel().getColumn(3).setPreferredWidth(35);
        table.getColumnModel().getColumn(4).setPreferredWidth(35);
        table.getColumnModel().getColumn(5).setPreferredWidth(60);

        // The 30 px height covers the 15 px header plus the 15 px row set above.
        setPreferredSize(new Dimension(350, 30));
        setMaximumSize(new Dimension(400, 30));
    }

}
