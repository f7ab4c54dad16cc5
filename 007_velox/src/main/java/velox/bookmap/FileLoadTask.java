/*
 * Sets the replay window's model frame, through setFrame, on whatever thread runs this task.
 */
package velox.bookmap;

import javax.swing.JFrame;

final class FileLoadTask implements Runnable {

    private ReplayWindow window;
    private JFrame frame;

    FileLoadTask(ReplayWindow p, JFrame q) {
        window = p;
        frame = q;
    }

    @Override
    public final void run() {
        window.app.setFrame(frame);
    }
}
