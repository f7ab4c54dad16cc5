/*
 * Handles the ">" button: each selected instrument leaf moves from the dialog's all-instruments
 * tree into its selected tree and is passed to the owning frame. Label rows are skipped, so
 * selecting a label moves none of its children.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class AddInstrumentAction implements ActionListener {
    private AddInstrumentDialog dialog;

    AddInstrumentAction(AddInstrumentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        AddInstrumentDialog dlg = dialog;
        TreePath[] paths = dlg.allTree.getSelectionPaths();
        if (paths == null)
            return;

        for (TreePath path : paths) {
            Object[] objs = path.getPath();
            // A leaf path is hidden root, label node, accountId node; anything shorter is a label
            // row or the root.
            if (objs.length != 3)
                continue;

            String accountId = ((DefaultMutableTreeNode) objs[2]).toString();
            String label = ((DefaultMutableTreeNode) objs[1]).toString();

            PathTreeModel treeModel = (PathTreeModel) dlg.selectedTree.getModel();
            // Both trees are keyed by the same label and accountId pair, so removePath finds the
            // node that addPath mirrors.
            treeModel.addPath(new String[] { label, accountId }, dlg.selectedTree);

            treeModel = (PathTreeModel) dlg.allTree.getModel();
            treeModel.removePath(new String[] { label, accountId });

            dlg.owner.addInstrument(accountId);
        }
    }
}
