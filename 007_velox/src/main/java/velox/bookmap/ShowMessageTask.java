/*
 * Puts a message into the MessageDialog on the event thread and shows the dialog if it is hidden.
 */
package velox.bookmap;

final class ShowMessageTask implements Runnable
{
    private String text;
    private MessageDialog owner;

    ShowMessageTask(MessageDialog messageDialog, String text)
    {
        owner = messageDialog;
        this.text = text;
    }

    @Override
    public final void run()
    {
        // Append to the shown text while the dialog is still open
        if (!owner.dialog.isVisible()) {
            owner.textArea.setText(text);
        } else {
            String previous = owner.textArea.getText();
            owner.textArea.setText(previous + "\r\n-----------------------------------\r\n" + text);
        }
        owner.dialog.revalidate();
        // Packing resizes the dialog to fit the new text, within the scroll pane's maximum size.
        owner.dialog.pack();
        owner.dialog.repaint();

        owner.dialog.setLocationRelativeTo(owner.dialog.getParent());
        if (!owner.dialog.isVisible()) {
            // The option pane dialog is modal, so this call returns only once the user closes it,
            // and then a waiter in showMessageAndWait is woken. Messages appended while the dialog
            // is open do not notify by themselves.
            owner.dialog.setVisible(true);
            synchronized (owner.lock) {
                owner.awaitingClose = false;
                owner.lock.notify();
            }
        }
    }
}
