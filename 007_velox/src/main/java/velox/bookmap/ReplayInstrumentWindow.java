/*
 * Replay window that lets the user pick which instruments of the loaded file to show. An "Add
 * instrument" button opens a dialog; it is enabled once onLongEvent first reports a feed time.
 * Enabled symbols are kept in a set, so a symbol the feed adds later is enabled again
 * automatically. Opening a new file empties the dialog's lists, the dialog's trees and the set.
 */
package velox.bookmap;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public final class ReplayInstrumentWindow extends ReplayWindow {

    // ---------- Variables ---------------------------------------------
    public AddInstrumentDialog addDialog;
    private JButton addButton;

    /**
     * Symbols the user enabled. A TreeSet keeps one entry however often a symbol is enabled.
     */
    private Set<String> selectedInstruments = new TreeSet<String>();

    // ---------- Public methods ----------------------------------------------
    public ReplayInstrumentWindow(FeedReplay p) {
        super(p);
        warnOnMissing = false;
        addDialog = new AddInstrumentDialog(this, p);
    }

    @Override
    protected final JPanel createTopPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        addButton = new JButton("Add instrument");
        addButton.addActionListener(new AddInstrumentListener(this));
        // Stays disabled until onLongEvent runs, or again after a file is opened.
        addButton.setEnabled(false);
        panel.add(addButton, BorderLayout.WEST);
        panel.add(super.createTopPanel(), BorderLayout.CENTER);
        return panel;
    }

    @Override
    public final Dimension getPreferredSize() {
        // Adds 90 pixels of width for the extra button; for example, 600x400 becomes 690x400.
        return new Dimension(super.getPreferredSize().width + 90, super.getPreferredSize().height);
    }

    @Override
    public final void setInstrumentEnabled(String symbol, boolean enabled) {
        super.setInstrumentEnabled(symbol, enabled);
        if (enabled) {
            selectedInstruments.add(symbol);
        } else {
            selectedInstruments.remove(symbol);
        }
    }

    @Override
    public final void addInstrument(String symbol) {
        super.addInstrument(symbol);
        if (selectedInstruments.contains(symbol)) {
            // Calls the super version directly, so restoring a remembered symbol does not go back
            // through this class's set bookkeeping.
            super.setInstrumentEnabled(symbol, true);
        }
    }

    @Override
    public final void onLongEvent(long time) {
        super.onLongEvent(time);
        addButton.setEnabled(true);
    }

    @Override
    public final void setFileOpen(boolean opened) {
        if (opened) {
            AddInstrumentDialog dialog = addDialog;
            dialog.exchangeList.clearSelection();
            dialog.exchangeModel.clear();
            dialog.typeList.clearSelection();
            dialog.typeModel.clear();
            dialog.allTree.clearSelection();
            ((DefaultMutableTreeNode) dialog.allTree.getModel().getRoot()).removeAllChildren();
            ((DefaultTreeModel) dialog.allTree.getModel()).reload();
            dialog.selectedTree.clearSelection();
            ((DefaultMutableTreeNode) dialog.selectedTree.getModel().getRoot()).removeAllChildren();
            ((DefaultTreeModel) dialog.selectedTree.getModel()).reload();
            // Forgets earlier choices, so symbols from the previous file are not re-enabled when
            // the new file adds them.
            selectedInstruments.clear();
            timeLabel.setText("Loading instruments...");
            addButton.setEnabled(false);
        }
        // Runs after the reset, so hasData is updated for either value of opened.
        super.setFileOpen(opened);
    }
}
