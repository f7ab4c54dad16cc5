/*
 * Action listener that hides a NotesConfigDialog with setVisible(false) without disposing it, so
 * it can be shown again.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogCloseListener implements ActionListener
{
    private NotesConfigDialog dialog;

    DialogCloseListener(NotesConfigDialog aDialog)
    {
        dialog = aDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event)
    {
        dialog.setVisible(false);
    }
}
