package velox.bookmap;

import java.awt.BorderLayout;
import java.awt.Dialog;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import velox.common.Utils;

/**
 * Modal account chooser. Callers read selectedIndex after it hides: -1 when it was closed without
 * a choice. selectFirst preselects the first account.
 */
public class AccountSelectorDialog extends JDialog
{
    public int selectedIndex = -1;
    final JList<String> accountList;

    public AccountSelectorDialog(BookMapFrame owner, String[] accounts, boolean selectFirst)
    {
        // Modal like the logon dialog, so setVisible(true) blocks until a choice hides it.
        super((Dialog) null, true);
        Utils.initWindow(this);
        setTitle("Select account");
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        accountList = new JList<String>(accounts);
        accountList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        if (selectFirst && accounts.length > 0) {
            accountList.setSelectedIndex(0);
        }

        JButton okButton = new JButton("OK");
        okButton.addActionListener(new SelectionConfirmListener(this));

        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(new JLabel("Account:"), BorderLayout.NORTH);
        panel.add(new JScrollPane(accountList), BorderLayout.CENTER);
        panel.add(okButton, BorderLayout.SOUTH);
        setContentPane(panel);
        getRootPane().setDefaultButton(okButton);
        pack();
        setLocationRelativeTo(owner);
    }
}
