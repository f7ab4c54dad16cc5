// Stand-in for the animated-transitions library (org.jdesktop.animation.transitions), not served by Maven Central.
package org.jdesktop.animation.transitions.effects;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.transitions.Effect;

/**
 * Runs several effects on one component: each effect animates the properties of this one.
 */
public class CompositeEffect extends Effect {
    private final List<Effect> effects = new ArrayList<>();

    public CompositeEffect(Effect effect) {
        effects.add(effect);
    }

    public void addEffect(Effect effect) {
        effects.add(effect);
    }

    @Override
    public void setComponent(JComponent component) {
        super.setComponent(component);
        for (Effect effect : effects) {
            effect.setComponent(component);
        }
    }

    @Override
    public void init(Animator animator, Effect parent) {
        for (Effect effect : effects) {
            effect.init(animator, parent == null ? this : parent);
        }
    }
}
