// Stand-in for the animated-transitions library (org.jdesktop.animation.transitions), not served by Maven Central.
package org.jdesktop.animation.transitions;

import java.awt.Component;
import java.util.Map;

import javax.swing.JComponent;

import org.jdesktop.animation.timing.Animator;

/**
 * Replaces the screen in a container: the target builds the next screen, and the components of
 * the new screen that have an appearing effect are animated into place by the animator.
 */
public class ScreenTransition {
    private final JComponent container;
    private final TransitionTarget target;
    private final Animator animator;

    public ScreenTransition(JComponent container, TransitionTarget target, Animator animator) {
        this.container = container;
        this.target = target;
        this.animator = animator;
    }

    public void start() {
        if (animator.isRunning()) {
            animator.stop();
        }
        target.setupNextScreen();
        container.revalidate();
        container.validate();
        for (Component c : container.getComponents()) {
            Effect effect = EffectsManager.appearing.get(c);
            if (effect != null) {
                effect.setComponent((JComponent) c);
                effect.init(animator, null);
            }
        }
        container.repaint();
        animator.start();
    }
}
