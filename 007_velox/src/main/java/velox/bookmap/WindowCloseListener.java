/*
 * Handles the window close box. When BuildInfo.enabled, it asks whether to save the current
 * workspace: Cancel keeps the window open, and Yes saves through showChartOptions. It then shuts
 * down and exits on a new thread.
 */
package velox.bookmap;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

final class WindowCloseListener extends WindowAdapter
{
    private BookMapFrame frame;

    WindowCloseListener(BookMapFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public final void windowClosing(WindowEvent we)
    {
        // 0 equals YES_OPTION, but the save below also requires BuildInfo.enabled, so skipping the
        // prompt never saves.
        int result = 0;

        if (BuildInfo.enabled) {
            AppSettings2 appSettings = AppSettings2.getInstance();

            String text = "Do you want to save workspace \"" + appSettings.workspaceFile.toPath().getFileName().toString() + "\" before exit?";

            result = JOptionPane.showConfirmDialog(null, text, "Exit confirmation", JOptionPane.YES_NO_CANCEL_OPTION);
        }

        // Closing the prompt returns CLOSED_OPTION, which is neither cancel nor yes, so the app
        // exits without saving.
        if (result == JOptionPane.CANCEL_OPTION) {
            return;
        }

        if (result == JOptionPane.YES_OPTION && BuildInfo.enabled) {
            frame.showChartOptions();
        }

        // Exit runs off the event thread. With no model it calls System.exit directly; otherwise
        // it shuts the connection before the model exits.
        new Thread(() -> {
            if (frame.app != null) {
                frame.shutdownConnection();
                frame.app.exitApplication();
            }
            else
                System.exit(0);
        }).start();
    }
}
