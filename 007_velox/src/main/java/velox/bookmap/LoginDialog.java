/*
 * Collects a user name and password in a modal dialog. The caller makes it visible, which blocks
 * until OK or Cancel hides it, and then reads cancelled, getUserName and getPassword.
 */
package velox.bookmap;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Modal dialog asking for a user name and password. cancelled stays true unless OK is pressed.
 */
final class LoginDialog extends EscapableDialog {
    /**
     * Starts true because only the OK button sets it false, so every other way of hiding the
     * dialog reads as cancelled.
     */
    boolean cancelled = true;
    private final JTextField userField;
    private final JPasswordField passwordField = new JPasswordField(20);

    LoginDialog(Frame owner, String title, String userPrompt, String passwordPrompt, String userName) {
        super(owner, true);
        setTitle(title);
        // A null user name gives an empty field; both fields are 20 columns wide.
        userField = new JTextField(userName == null ? "" : userName, 20);
        // A 2 by 2 grid with 5 pixel gaps: prompts in the left column, fields in the right.
        JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
        fields.setBorder(new EmptyBorder(10, 10, 5, 10));
        fields.add(new JLabel(userPrompt));
        fields.add(userField);
        fields.add(new JLabel(passwordPrompt));
        fields.add(passwordField);
        getContentPane().add(fields, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton okButton = new JButton("OK");
        okButton.addActionListener(e -> {
            // Set before hiding, so the caller, released from the modal wait by setVisible(false),
            // already sees false.
            cancelled = false;
            setVisible(false);
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(e -> setVisible(false));
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Pressing Enter in either field acts as OK.
        getRootPane().setDefaultButton(okButton);
        pack();
        setLocationRelativeTo(owner);
    }

    String getUserName() {
        return userField.getText();
    }

    String getPassword() {
        // Builds a new String from the field's char array on each call.
        return new String(passwordField.getPassword());
    }
}
