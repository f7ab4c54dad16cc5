/*
 * Registers the main window as a global key event dispatcher while its frame is shown and removes
 * it when the frame is hidden, so MainWindow's Escape handling runs only while the window is
 * visible.
 */
package velox.bookmap;

import java.awt.KeyboardFocusManager;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class KeyDispatcherToggle extends ComponentAdapter {
    private KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    private MainWindow window;
    
    KeyDispatcherToggle(MainWindow window) {
        this.window = window;
    }
    
    @Override
    public final void componentShown(ComponentEvent e) {
        this.focusManager.addKeyEventDispatcher(this.window);
    }
    
    @Override
    public final void componentHidden(ComponentEvent e) {
        this.focusManager.removeKeyEventDispatcher(this.window);
    }
}
