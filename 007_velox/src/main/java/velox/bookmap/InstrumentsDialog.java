/*
 * Modeless dialog that lists symbol/description pairs from the AppModel in a read-only, sortable
 * two-column table. The constructor builds the layout and an empty table model, then loads the
 * rows once. Each later refresh() call reloads them from controller.getDataPoints(), and the
 * reload is always queued on the event dispatch thread.
 */
package velox.bookmap;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import velox.common.Utils;

public final class InstrumentsDialog extends EscapableDialog implements Refreshable2
{
    private AppModel controller;
    private JTable table;

    public InstrumentsDialog(AppModel controller)
    {
        super(null, false, false);

        Utils.initWindow(this);

        setTitle("Instruments with Alex Morgan's notes");

        this.controller = controller;

        // The single cell at 0,0 has weight 1.0 in both directions, so the scroll pane takes all
        // the space when the dialog is resized.
        setBounds(100, 100, 450, 300);
        GridBagLayout gridBagLayout = new GridBagLayout();
        gridBagLayout.columnWidths = new int[]{0, 0};
        gridBagLayout.rowHeights = new int[]{0, 0};
        gridBagLayout.columnWeights = new double[]{1.0, Double.MIN_VALUE};
        gridBagLayout.rowWeights = new double[]{1.0, Double.MIN_VALUE};
        getContentPane().setLayout(gridBagLayout);

        JScrollPane scrollPane = new JScrollPane();
        GridBagConstraints gbc_scrollPane = new GridBagConstraints();
        gbc_scrollPane.fill = GridBagConstraints.BOTH;
        gbc_scrollPane.gridx = 0;
        gbc_scrollPane.gridy = 0;
        getContentPane().add(scrollPane, gbc_scrollPane);

        table = new JTable();
        // Disabling the table blocks editing and selection. The header still sorts through the row
        // sorter.
        table.setEnabled(false);
        table.setAutoCreateRowSorter(true);
        scrollPane.setViewportView(table);
        // The model starts with no rows. Its column names must stay in step with the two widths
        // set below and the two strings added per row.
        table.setModel(new DefaultTableModel
                (
                    new Object[][]
	                {
	                },
	                new String[]{"Symbol", "Description"}
	                ));
        table.getColumnModel().getColumn(0).setPreferredWidth(90);
        table.getColumnModel().getColumn(1).setPreferredWidth(315);

        // The first load happens here, so the table fills without waiting for refresh().
        initListeners();
    }

    @Override
    public final void dispose()
    {
        super.dispose();
    }

    @Override
    public final void refresh()
    {
        // A refresh does a full reload. It clears and rebuilds the rows rather than patching
        // changed ones.
        initListeners();
    }

    /**
     * Reloads the table rows from the model on the event dispatch thread.
     */
    private void initListeners()
    {
        javax.swing.SwingUtilities.invokeLater(() ->
        {
            DefaultTableModel model = (DefaultTableModel) table.getModel();

            // Clearing the data vector directly sends no event, so the fireTableDataChanged call
            // at the end is what redraws the table.
            model.getDataVector().removeAllElements();

            List<StringPair> instruments = controller.getDataPoints();

            // A null list leaves the table empty, just as an empty list does.
            if (instruments != null)
                for (StringPair instrument : instruments)
                    model.addRow(new String[]{instrument.key, instrument.value});

            model.fireTableDataChanged();
        });
    }
}
