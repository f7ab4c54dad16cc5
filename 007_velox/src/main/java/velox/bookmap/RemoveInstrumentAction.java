/*
 * Handles the "<" button. Each selected instrument leaf is removed from the selected tree,
 * returned to the all-instruments tree only if the dialog's current filters would show it, and
 * dropped from the owning frame. Label rows are skipped, so selecting a label alone removes
 * nothing.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class RemoveInstrumentAction implements ActionListener {
    private AddInstrumentDialog dialog;

    RemoveInstrumentAction(AddInstrumentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        AddInstrumentDialog dlg = dialog;
        TreePath[] paths = dlg.selectedTree.getSelectionPaths();
        if (paths == null)
            return;

        for (TreePath path : paths) {
            Object[] objs = path.getPath();
            if (objs.length != 3)
                continue;

            String accountId = ((DefaultMutableTreeNode) objs[2]).toString();
            String label = ((DefaultMutableTreeNode) objs[1]).toString();

            PathTreeModel treeModel = (PathTreeModel) dlg.selectedTree.getModel();
            treeModel.removePath(new String[] { label, accountId });

            List<String> exchanges = dlg.exchangeList.getSelectedValuesList();
            List<String> types = dlg.typeList.getSelectedValuesList();

            // The registry entry supplies the exchange and security type for the filter check
            // below.
            OrderManager instr = dlg.registry.getInstrument(accountId);

            // These checks repeat refreshTree's rules, so an empty list selection puts no limit on
            // that attribute.
            boolean filterExchange = exchanges.isEmpty() || exchanges.contains(instr.exchange);
            boolean filterType = types.isEmpty() || types.contains(instr.securityType);

            String filter = dlg.filterField.getText().toLowerCase();
            // The match ignores case on both sides, as in refreshTree.
            boolean filterName = accountId.toLowerCase().contains(filter) || label.toLowerCase().contains(filter);

            // Without this check, a removed instrument would show in the available tree even when
            // the current filters hide it, until the next rebuild.
            if (filterExchange && filterType && filterName) {
                treeModel = (PathTreeModel) dlg.allTree.getModel();
                treeModel.addPath(new String[] { label, accountId }, dlg.allTree);
            }

            // After this the owner no longer holds the accountId, so later rebuilds list it as
            // available again.
            dlg.owner.removeInstrument(accountId);
        }
    }
}
