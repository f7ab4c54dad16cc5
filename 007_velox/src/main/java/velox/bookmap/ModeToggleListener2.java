/*
 * Advances the getting-started guide one step per action and closes the dialog after the last
 * step.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ModeToggleListener2 implements ActionListener
{
    private GettingStartedDialog owner;

    ModeToggleListener2(GettingStartedDialog dialog) {
        owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        if (owner.animator.isRunning()) {
            owner.animator.stop();
        }
        // At GuideStep.Last the dialog is hidden and disposed instead of advancing.
        if (GuideStep.Last != owner.step) {
            owner.step = GuideStep.nextStep(owner.step);
            Logger2.trace(owner.step.toString());
            owner.transition.start();
        } else {
            owner.dialog.setVisible(false);
            owner.dialog.dispose();
        }
    }
}
