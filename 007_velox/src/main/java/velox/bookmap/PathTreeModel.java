/*
 * Tree model that stores string paths as chains of nested nodes under an empty root. addPath only
 * uses the first two entries of a path, reuses nodes whose text matches, and inserts new children
 * in case-insensitive order. removePath walks the full path recursively and removes the end node,
 * then prunes any ancestor left without children.
 */
package velox.bookmap;

import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Tree model that holds string paths.
 */
final class PathTreeModel extends DefaultTreeModel {
    /**
     * The root has no user object and is never removed by removePath.
     */
    public PathTreeModel() {
        super(new DefaultMutableTreeNode());
    }

    /**
     * Adds the first two path entries as nested nodes, keeping children sorted case-insensitively.
     */
    public final void addPath(String[] path, JTree tree) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) getRoot();
        DefaultMutableTreeNode parent = root;

        // insert nodes from path
        for (int i = 0; i < 2; i++) {
            // The path must hold at least two entries; only entries 0 and 1 are read.
            String entry = path[i];
            DefaultMutableTreeNode node = null;

            Enumeration<?> en = parent.children();
            // The scan does not stop at a match, so if names repeat, the last matching child is
            // reused.
            while (en.hasMoreElements()) {
                DefaultMutableTreeNode current = (DefaultMutableTreeNode) en.nextElement();
                if (current.toString().equals(entry)) {
                    node = current;
                }
            }

            // if not found insert
            if (node == null) {
                node = new DefaultMutableTreeNode(entry);
                insertSorted(node, parent);

                // new top-level nodes are made visible
                if (parent == root) {
                    // Expanding the path to a new top-level node shows it even when the root was
                    // collapsed. For example, addPath({"CME","ESH4"}) on an empty model makes CME
                    // visible under the root, then adds ESH4 under CME.
                    tree.makeVisible(new TreePath(new Object[] { root, node }));
                }
            }
            parent = node;
        }
    }

    /**
     * Removes leaf by path
     */
    public final void removePath(String[] path) {
        removePathFrom(path, 0, (DefaultMutableTreeNode) getRoot());
    }

    /**
     * Recursive removal from index
     */
    private void removePathFrom(String[] path, int idx, DefaultMutableTreeNode current) {
        // All entries have been matched, so current is the node named by the whole path.
        if (idx == path.length) {
            removeNodeFromParent(current);
        }
        else {
            String entry = path[idx];

            Enumeration<?> en = current.children();
            while (en.hasMoreElements()) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) en.nextElement();
                if (node.toString().equals(entry)) {
                    removePathFrom(path, idx + 1, node);

                    // drop the current node once it has no children left
                    if (current.getChildCount() == 0 && current != getRoot()) {
                        removeNodeFromParent(current);
                    }
                    return;
                }
            }
            // Reached when no child at this level matches the entry.
            throw new IllegalArgumentException("Path does not exist");
        }
    }

    /**
     * Linear scan that inserts before the first child whose name is not greater, ignoring case.
     * For example, with children "cbot" and "NYMEX", inserting "CME" gives index 1; a name equal
     * to an existing one goes before it.
     */
    private void insertSorted(MutableTreeNode node, MutableTreeNode parent) {
        // determine index of insertion
        int i = 0;
        while (i < parent.getChildCount()) {
            String ch1 = node.toString();
            String ch2 = parent.getChildAt(i).toString();
            if (ch1.compareToIgnoreCase(ch2) > 0) {
                i++;
            }
            else {
                break;
            }
        }
        // insertNodeInto fires the insertion event, so an attached JTree refreshes.
        super.insertNodeInto(node, parent, i);
    }
}
