/*
 * Builds the account window: a frame split vertically into two tab sets. The top set holds working
 * orders, executions and cancelled orders; the bottom set holds open positions and the account
 * summary. Every tab is created with the same CallbackRegistry and registers its own callbacks
 * while it is built. Closing only hides the frame, and Escape hides it too while
 * KeyDispatcherToggle keeps this object registered as a key dispatcher.
 */
package velox.bookmap;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.KeyEventDispatcher;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import velox.common.Utils;

public final class MainWindow implements KeyEventDispatcher {
    private static final Dimension WINDOW_SIZE = new Dimension(800, 600);
    
    public final JFrame frame = new JFrame();
    
    private TabContributor positionsTab, ordersTab, cancelledTab, fillsTab, summaryTab;
    
    public MainWindow(final CallbackRegistry bus) {
        // Keeps the frame title in step with the active account name.
        bus.addTripleCallback(new AccountTitleUpdater(this));
        
        positionsTab = new WorkingOrdersPanel(bus);
        ordersTab = new ExecutionsPanel(bus);
        cancelledTab = new CancelledOrdersTab(bus);
        fillsTab = new OpenPositionsPanel(bus);
        summaryTab = new AccountSummaryTab(bus);
        
        Utils.initWindow(this.frame);
        this.frame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        
        final Container contentPane = this.frame.getContentPane();
        contentPane.setLayout(new BorderLayout());
        final JTabbedPane topTabs = new JTabbedPane(SwingConstants.TOP);
        this.positionsTab.addTab(topTabs);
        this.ordersTab.addTab(topTabs);
        this.cancelledTab.addTab(topTabs);
        final JTabbedPane bottomTabs = new JTabbedPane(SwingConstants.TOP);
        this.fillsTab.addTab(bottomTabs);
        this.summaryTab.addTab(bottomTabs);
        final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitPane.setTopComponent(topTabs);
        splitPane.setBottomComponent(bottomTabs);
        // The divider is placed only when the window opens, because a proportional location needs
        // a split pane that has been laid out.
        this.frame.addWindowListener(new SplitPaneInitializer(this, splitPane));
        this.frame.addComponentListener(new KeyDispatcherToggle(this));
        contentPane.add(splitPane, BorderLayout.CENTER);
        
        this.frame.setPreferredSize(WINDOW_SIZE);
        this.frame.pack();
        frame.setLocationRelativeTo(null);
    }
    
    @Override
    public final boolean dispatchKeyEvent(final KeyEvent e) {
        // Key events from other windows pass through untouched.
        final Window ancestor = SwingUtilities.getWindowAncestor((Component) e.getSource());
        if (!this.frame.equals(ancestor)) {
            return false;
        }
        // Escape hides the window
        if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            this.frame.setVisible(false);
        }
        // Always false, so the key event still reaches its normal target after Escape is handled.
        return false;
    }
}
