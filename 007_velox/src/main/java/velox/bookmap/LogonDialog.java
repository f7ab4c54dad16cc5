/*
 * Modal logon dialog that collects a user name and password, with an optional demo checkbox and an
 * empty spacerPanel that subclasses fill with extra fields. Its result is the public cancelled
 * flag, which starts true and is cleared only by the Logon button or by Enter in the password
 * field; Cancel, Escape and closing the window leave it true. Those actions hide the dialog rather
 * than dispose it, so callers read cancelled, getUserName and getPassword after setVisible
 * returns. Escape is handled by the dialog itself as a KeyEventDispatcher, registered only while
 * the dialog is shown.
 */
package velox.bookmap;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import velox.common.Utils;

public class LogonDialog extends JDialog implements KeyEventDispatcher
{
    /**
     * Read by callers after the dialog hides; true means the user backed out.
     */
    public boolean cancelled;

    private JButton cancelButton;
    private JButton logonButton;
    private JLabel passwordLabel;
    private JLabel userNameLabel;
    /**
     * Empty, stretchable placeholder between the demo checkbox and the buttons. Subclasses replace
     * its layout and add their own rows.
     */
    protected JPanel spacerPanel;
    public JCheckBox demoCheckBox;
    protected JPasswordField passwordField;
    protected JTextField userNameField;

    /**
     * Used when no demo choice is offered. The checkbox is hidden and the dialog is re-packed, so
     * GroupLayout leaves no space for that row.
     */
    public LogonDialog(Frame owner, String title, String userNameLabel,
        String passwordLabel, String savedUserName)
    {
        this(owner, title, userNameLabel, passwordLabel, savedUserName, false);
        demoCheckBox.setVisible(false);
        pack();
    }

    public LogonDialog(Frame owner, String title, String labelUserName,
        String labelPassword, String savedUserName, boolean savedDemo)
    {
        // A null owner with modal true makes the dialog block input across the application while
        // it is shown.
        super((Dialog) null, true);
        Utils.initWindow(this);

        userNameLabel = new JLabel();
        userNameField = new JTextField();
        passwordLabel = new JLabel();
        demoCheckBox = new JCheckBox();
        passwordField = new JPasswordField();
        logonButton = new JButton();
        cancelButton = new JButton();
        spacerPanel = new JPanel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("BookMap for S5 Logon");

        userNameLabel.setLabelFor(userNameField);
        this.userNameLabel.setText("User Name:");

        passwordLabel.setLabelFor(passwordField);
        this.passwordLabel.setText("Password:");

        demoCheckBox.setText("Connect to demo environment");

        logonButton.setText("Logon");

        cancelButton.setText("Cancel");

        GroupLayout spacerPanelLayout = new GroupLayout(spacerPanel);
        spacerPanel.setLayout(spacerPanelLayout);
        // Gaps with a zero minimum and no maximum let the placeholder collapse to nothing until a
        // subclass gives it content.
        spacerPanelLayout.setHorizontalGroup(spacerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        spacerPanelLayout.setVerticalGroup(spacerPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Labels take the left column and fields the right. The buttons sit right-aligned below
        // the demo checkbox and the spacer.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(spacerPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(demoCheckBox, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 287, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(logonButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(cancelButton)
                    )
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(this.userNameLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(passwordLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        )
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(passwordField, GroupLayout.DEFAULT_SIZE, 123, Short.MAX_VALUE)
                            .addComponent(userNameField)
                        )
                    )
                )
                .addContainerGap()
            )
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(userNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(this.userNameLabel)
                )
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(passwordLabel)
                    .addComponent(passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                )
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(demoCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(spacerPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(logonButton)
                )
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            )
        );

        getAccessibleContext().setAccessibleName("");

        // Packs with the placeholder title and label texts; the caller's texts replace them below.
        pack();

        setTitle(title);
        this.userNameLabel.setText(labelUserName);
        passwordLabel.setText(labelPassword);

        setResizable(false);

        setLocationRelativeTo(owner);

        // Defaults the result to cancel, so any way of hiding the dialog other than a logon
        // reports cancelled.
        cancelled = true;

        userNameField.setText(savedUserName);
        userNameField.setFocusable(true);

        demoCheckBox.setSelected(savedDemo);

        passwordField.addKeyListener(new LogonEnterKeyListener(this));

        logonButton.addActionListener(new LogonButtonListener(this));
        cancelButton.addActionListener(new CancelButtonListener(this));

        // Both listeners react to show and hide events. One moves focus to the first field still
        // to be filled, and the other registers this dialog for Escape only while it is visible.
        addComponentListener(new LogonFocusListener(this, savedUserName));
        addComponentListener(new KeyDispatchRegistrar(this));

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent e)
    {
        // Returns false for anything but an Escape press, so normal dispatch goes on. Returning
        // true consumes the Escape press.
        if (e.getID() != KeyEvent.KEY_PRESSED || e.getKeyCode() != KeyEvent.VK_ESCAPE)
            return false;

        cancelled = true;
        setVisible(false);
        return true;
    }

    public final String getUserName() {
        return userNameField.getText();
    }

    public final String getPassword() {
        // Copies the password char array into a String.
        return String.valueOf(passwordField.getPassword());
    }
}
