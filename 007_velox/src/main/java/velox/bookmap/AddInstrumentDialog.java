/*
 * Builds a modal picker with exchange and type lists on the left, a filter field over a tree of
 * available instruments, "<" and ">" buttons, and a tree of selected instruments on the right.
 * Instruments arrive through addInstrument, which grows the exchange and type lists and starts at
 * most one DelayedRefresh while a rebuild is pending, so a burst of additions leads to a single
 * tree rebuild. refreshTree rebuilds the available tree from the registry, keeping instruments
 * that pass the selected types, the selected exchanges and the filter text and that the owner does
 * not already hold. The listeners and button actions read and change the package-visible fields
 * directly.
 */
package velox.bookmap;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;

public final class AddInstrumentDialog extends JDialog {
    /**
     * Receives addInstrument and removeInstrument from the button actions; its instruments map
     * decides which entries refreshTree leaves out of the available tree.
     */
    final BookMapFrame owner;
    /**
     * Source of every instrument: refreshTree lists all values of its instruments map, and
     * RemoveInstrumentAction looks instruments up in it by accountId.
     */
    AbstractBookMap registry;

    JList<String> exchangeList;
    JList<String> typeList;
    /**
     * Both trees use a PathTreeModel with a hidden root, one node per label and accountId leaves
     * under it; the button actions move leaves between them.
     */
    JTree selectedTree;
    JTree allTree;

    /**
     * Items are only appended, through addInstrument, which checks for an existing entry first, so
     * each exchange or type is listed once.
     */
    StringListModel exchangeModel = new StringListModel(this);
    StringListModel typeModel = new StringListModel(this);

    /**
     * Set when addInstrument starts a DelayedRefresh thread and cleared at the end of refreshTree,
     * so more additions in the meantime start no further threads. Any refreshTree call clears it,
     * including ones from the listeners.
     */
    private boolean refreshQueued = false;
    JTextField filterField;

    public AddInstrumentDialog(BookMapFrame owner, AbstractBookMap registry) {
        super(owner, true);
        this.owner = owner;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.registry = registry;

        setTitle("Add instrument");

        GridBagLayout gridBagLayout = new GridBagLayout();
        // Column 2 holds the button strip with a fixed width and zero weight, so only the list and
        // tree columns stretch; column 0 splits into exchanges in row 0 and types in row 1, while
        // the other columns span both rows.
        gridBagLayout.columnWidths = new int[] { 100, 200, 30, 200 };
        gridBagLayout.rowHeights = new int[] { 150, 150 };
        gridBagLayout.columnWeights = new double[] { 1.0, 1.0, 0.0, 1.0 };
        gridBagLayout.rowWeights = new double[] { 1.0, 1.0 };
        getContentPane().setLayout(gridBagLayout);

        {
            JPanel panel = new JPanel();
            panel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Exchanges", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
            GridBagConstraints gbc_panel = new GridBagConstraints();
            gbc_panel.insets = new Insets(0, 0, 5, 5);
            gbc_panel.fill = GridBagConstraints.BOTH;
            gbc_panel.gridx = 0;
            gbc_panel.gridy = 0;
            getContentPane().add(panel, gbc_panel);
            panel.setLayout(new BorderLayout(0, 0));

            {
                exchangeList = new JList<String>(exchangeModel);
                exchangeList.addListSelectionListener(new ExchangeSelectionListener(this));
                JScrollPane scrollPane = new JScrollPane(exchangeList);
                scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                // A zero preferred size lets the grid weights, not the list contents, set the
                // pane's size, so long names do not widen the column.
                scrollPane.setPreferredSize(new Dimension(0, 0));
                panel.add(scrollPane);
            }
        }

        {
            JPanel panel = new JPanel();
            panel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "All instruments", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
            GridBagConstraints gbc_panel = new GridBagConstraints();
            gbc_panel.gridheight = 2;
            gbc_panel.insets = new Insets(0, 0, 0, 5);
            gbc_panel.fill = GridBagConstraints.BOTH;
            gbc_panel.gridx = 1;
            gbc_panel.gridy = 0;
            getContentPane().add(panel, gbc_panel);
            GridBagLayout gbl_panel = new GridBagLayout();
            gbl_panel.columnWidths = new int[] { 183 };
            gbl_panel.rowHeights = new int[] { 20, 257 };
            gbl_panel.columnWeights = new double[] { 0.0 };
            gbl_panel.rowWeights = new double[] { 0.0, 0.0 };
            panel.setLayout(gbl_panel);
            {
                JPanel panel_1 = new JPanel();
                GridBagConstraints gbc_panel_1 = new GridBagConstraints();
                gbc_panel_1.weightx = 1.0;
                gbc_panel_1.anchor = GridBagConstraints.NORTH;
                gbc_panel_1.fill = GridBagConstraints.HORIZONTAL;
                gbc_panel_1.insets = new Insets(0, 0, 5, 0);
                gbc_panel_1.gridx = 0;
                gbc_panel_1.gridy = 0;
                panel.add(panel_1, gbc_panel_1);
                panel_1.setLayout(new BorderLayout(0, 0));
                {
                    JLabel lblFilter = new JLabel("Filter:");
                    panel_1.add(lblFilter, BorderLayout.WEST);
                }
                {
                    filterField = new JTextField();
                    // Every insert, removal or change in the filter text rebuilds the available
                    // tree at once.
                    filterField.getDocument().addDocumentListener(new FilterDocumentListener(this));
                    panel_1.add(filterField);
                    filterField.setColumns(10);
                }
            }
            {
                allTree = new JTree();
                allTree.setModel(new PathTreeModel());
                allTree.setRootVisible(false);
                JScrollPane allScrollPane = new JScrollPane(allTree);
                allScrollPane.setPreferredSize(new Dimension());
                GridBagConstraints gbc_scrollPane = new GridBagConstraints();
                gbc_scrollPane.weighty = 1.0;
                gbc_scrollPane.fill = GridBagConstraints.BOTH;
                gbc_scrollPane.gridx = 0;
                gbc_scrollPane.gridy = 1;
                panel.add(allScrollPane, gbc_scrollPane);
            }
        }

        {
            JPanel panel = new JPanel();
            GridBagConstraints gbc_panel = new GridBagConstraints();
            gbc_panel.fill = GridBagConstraints.VERTICAL;
            gbc_panel.gridheight = 2;
            gbc_panel.insets = new Insets(0, 0, 5, 5);
            gbc_panel.gridx = 2;
            gbc_panel.gridy = 0;
            getContentPane().add(panel, gbc_panel);
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            {
                // "<" returns selected instruments to the available side and ">" sends available
                // ones to the selected side.
                JButton removeButton = new JButton("<");
                removeButton.addActionListener(new RemoveInstrumentAction(this));
                panel.add(removeButton);
            }
            {
                JButton addButton = new JButton(">");
                addButton.addActionListener(new AddInstrumentAction(this));
                panel.add(addButton);
            }
        }

        {
            JPanel panel = new JPanel();
            panel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Selected instruments", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
            GridBagConstraints gbc_panel = new GridBagConstraints();
            gbc_panel.gridheight = 2;
            gbc_panel.fill = GridBagConstraints.BOTH;
            gbc_panel.gridx = 3;
            gbc_panel.gridy = 0;
            getContentPane().add(panel, gbc_panel);
            panel.setLayout(new BorderLayout(0, 0));
            {
                selectedTree = new JTree();
                selectedTree.setRootVisible(false);
                selectedTree.setModel(new PathTreeModel());
                JScrollPane selectedScrollPane = new JScrollPane(selectedTree);
                selectedScrollPane.setPreferredSize(new Dimension());
                panel.add(selectedScrollPane);
            }
        }

        {
            JPanel panel = new JPanel();
            panel.setBorder(new TitledBorder(null, "Types", TitledBorder.LEADING, TitledBorder.TOP, null, null));
            GridBagConstraints gbc_panel = new GridBagConstraints();
            gbc_panel.insets = new Insets(0, 0, 0, 5);
            gbc_panel.fill = GridBagConstraints.BOTH;
            gbc_panel.gridx = 0;
            gbc_panel.gridy = 1;
            getContentPane().add(panel, gbc_panel);
            panel.setLayout(new BorderLayout(0, 0));
            {
                typeList = new JList<String>(typeModel);
                typeList.addListSelectionListener(new TypeSelectionListener(this));
                JScrollPane scrollPane = new JScrollPane(typeList);
                scrollPane.setPreferredSize(new Dimension(0, 0));
                panel.add(scrollPane, BorderLayout.CENTER);
            }
        }

        pack();
    }

    /**
     * May be called from any thread; the lock guards the lists and the flag. An exchange or type
     * already present is not added again, and only the first call while no refresh is pending
     * starts the background thread that later rebuilds the tree.
     */
    public final synchronized void addInstrument(OrderManager instrument) {
        if (!exchangeModel.items.contains(instrument.exchange))
            exchangeModel.addItem(instrument.exchange);
        if (!typeModel.items.contains(instrument.securityType))
            typeModel.addItem(instrument.securityType);
        if (!refreshQueued) {
            refreshQueued = true;
            new Thread(new DelayedRefresh(this)).start();
        }
    }

    /**
     * Rebuilds the available tree from nothing: all label nodes are dropped, then every registry
     * instrument that passes the filters is added again. Runs on the event thread from the
     * listeners and from RefreshOnEventThread.
     */
    final synchronized void refreshTree() {
        PathTreeModel model = (PathTreeModel) allTree.getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
        root.removeAllChildren();

        // Maps each label to its group node, so instruments sharing a label end up under one
        // parent node.
        HashMap<String, DefaultMutableTreeNode> nodes = new HashMap<String, DefaultMutableTreeNode>();

        // An empty selection in either list puts no limit on that attribute.
        List<String> exchanges = exchangeList.getSelectedValuesList();
        List<String> types = typeList.getSelectedValuesList();
        ArrayList<OrderManager> instruments = new ArrayList<OrderManager>();

        instruments.addAll(registry.instruments.values());
        // Sorting by label and then accountId puts group nodes and the leaves inside each group in
        // that order, because nodes are created and appended in the order met.
        Collections.sort(instruments, new InstrumentComparator(this));

        // The match ignores case on both sides: typing "Es" becomes "es" and keeps any instrument
        // whose label or accountId contains "es", "ES" or any other mix.
        String filter = filterField.getText().toLowerCase();

        for(OrderManager instr : instruments) {
            if (!types.isEmpty() && !types.contains(instr.securityType))
                continue;

            if (!exchanges.isEmpty() && !exchanges.contains(instr.exchange))
                continue;

            // Instruments the owner already holds are shown only in the selected tree, never in
            // both.
            if (owner.instruments.containsKey(instr.accountId)) {
                continue;
            }

            // The cast requires every registry instrument to be a LabeledInstrument; any other
            // OrderManager would throw ClassCastException here.
            String label = ((LabeledInstrument) instr).label;
            if (!label.toLowerCase().contains(filter) && !instr.accountId.toLowerCase().contains(filter)) {
                continue;
            }

            DefaultMutableTreeNode node = nodes.get(label);

            if (node == null) {
                node = new DefaultMutableTreeNode(label);
                root.add(node);
                nodes.put(label, node);
            }

            node.add(new DefaultMutableTreeNode(instr.accountId));
        }

        model.reload();
        // Lets the next addInstrument schedule a new delayed rebuild.
        refreshQueued = false;
    }
}
