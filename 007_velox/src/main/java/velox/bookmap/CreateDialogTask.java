/*
 * Runs on the Swing event thread to build the dialog for a MessageDialog: a read-only, borderless
 * text area in a bounded scroll pane, wrapped in an option pane. It fills the owner's textArea and
 * dialog fields, which stay null until this task has run.
 */
package velox.bookmap;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

final class CreateDialogTask implements Runnable
{
    private int messageType;
    private Component parent;
    private MessageDialog owner;

    CreateDialogTask(MessageDialog messageDialog, int messageType, Component parentComponent)
    {
        owner = messageDialog;
        this.messageType = messageType;
        parent = parentComponent;
    }

    @Override
    public final void run()
    {
        // ShowMessageTask replaces this placeholder text before the dialog is first shown.
        owner.textArea = new JTextArea("Insert your Text here");
        JScrollPane scrollPane = new BoundedScrollPane(owner.textArea);
        owner.textArea.setBorder(null);
        scrollPane.setBorder(null);
        owner.textArea.setEditable(false);

        scrollPane.setMaximumSize(new Dimension(1000, 500));

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, 2));
        panel.add(scrollPane, null);

        JOptionPane optionPane = new JOptionPane(panel, messageType);
        owner.dialog = optionPane.createDialog(parent, "");
        // Matching the option pane's background makes the text area look like a plain message.
        owner.textArea.setBackground(optionPane.getBackground());
    }
}
