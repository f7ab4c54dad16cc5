/*
 * Implemented by components, such as `ExecutionsPanel`, that add their own tab to a tabbed pane.
 */
package velox.bookmap;

import javax.swing.JTabbedPane;

interface TabContributor {
    void addTab(JTabbedPane tabs);
}
