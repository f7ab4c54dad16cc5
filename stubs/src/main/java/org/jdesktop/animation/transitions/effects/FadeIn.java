// Stand-in for the animated-transitions library (org.jdesktop.animation.transitions), not served by Maven Central.
package org.jdesktop.animation.transitions.effects;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.interpolation.PropertySetter;
import org.jdesktop.animation.transitions.Effect;

/**
 * Takes the opacity from 0 to 1.
 */
public class FadeIn extends Effect {
    @Override
    public void init(Animator animator, Effect parent) {
        animator.addTarget(new PropertySetter(parent == null ? this : parent, "opacity", 0f, 1f));
    }
}
