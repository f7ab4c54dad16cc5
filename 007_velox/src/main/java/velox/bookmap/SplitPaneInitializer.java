/*
 * Sets the split pane divider to the middle when the window is first opened, once the pane has a
 * real size.
 */
package velox.bookmap;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JSplitPane;

final class SplitPaneInitializer extends WindowAdapter {
    private JSplitPane splitPane;
    
    SplitPaneInitializer(MainWindow window, JSplitPane pane) {
        this.splitPane = pane;
    }
    
    @Override
    public final void windowOpened(WindowEvent e) {
        this.splitPane.setDividerLocation(0.5d);
    }
}
