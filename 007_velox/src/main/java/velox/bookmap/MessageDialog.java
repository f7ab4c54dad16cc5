/*
 * Shows text messages in a dialog that is built and updated on the Swing event thread. The
 * constructor queues a CreateDialogTask and each message queues a ShowMessageTask. The event queue
 * runs them in order, so the dialog exists before the first message is shown. awaitingClose,
 * guarded by lock, lets showMessageAndWait block until ShowMessageTask clears it.
 */
package velox.bookmap;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public final class MessageDialog
{
    JTextArea textArea;
    JDialog dialog;
    final Object lock = new Object();
    boolean awaitingClose = false;

    public MessageDialog(Component parentComponent, int messageType)
    {
        SwingUtilities.invokeLater(new CreateDialogTask(this, 1, parentComponent));
    }

    public final synchronized void showMessage(String text)
    {
        Logger2.trace("Displaying message: " + text);
        synchronized (lock) {
            awaitingClose = true;
        }
        SwingUtilities.invokeLater(new ShowMessageTask(this, text));
    }

    public final synchronized void showMessageAndWait(String text)
        throws InterruptedException
    {
        showMessage(text);
        synchronized (lock) {
            while (awaitingClose)
                lock.wait();
        }
    }
}
