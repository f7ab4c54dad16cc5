/*
 * Deactivates the license, then sets the frame's activate and deactivate menu items from
 * Features.activated. It judges success only by that flag afterwards and reports the outcome in a
 * message box.
 */
package velox.bookmap;

import javax.swing.JOptionPane;

final class DeactivateLicenseTask implements Runnable
{
    private BookMapFrame frame;

    DeactivateLicenseTask(BookMapFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public final void run()
    {
        Activation.deactivate(false);
        frame.menuBar.activateItem.setEnabled(!Features.activated);
        frame.menuBar.deactivateItem.setEnabled(Features.activated);

        if (Features.activated) {
            JOptionPane.showMessageDialog(null, "Failed to deactivate license key", "Deactivation", JOptionPane.INFORMATION_MESSAGE);
        }
        else {
            JOptionPane.showMessageDialog(null, "Succesfully deactivated license key.", "Deactivation", JOptionPane.INFORMATION_MESSAGE);
        }
    }
}
