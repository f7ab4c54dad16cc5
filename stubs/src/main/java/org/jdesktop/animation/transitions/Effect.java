// Stand-in for the animated-transitions library (org.jdesktop.animation.transitions), not served by Maven Central.
package org.jdesktop.animation.transitions;

import java.awt.Point;

import javax.swing.JComponent;

import org.jdesktop.animation.timing.Animator;

/**
 * Animates one component of a transition towards its end state. Subclasses add their timing
 * targets to the animator in init; the targets set this effect's properties, which move the
 * component.
 */
public class Effect {
    private JComponent component;
    private ComponentState end;

    public void setComponent(JComponent component) {
        this.component = component;
        this.end = new ComponentState(component);
    }

    public ComponentState getEnd() {
        return end;
    }

    public void init(Animator animator, Effect parent) {
    }

    public void setLocation(Point location) {
        component.setLocation(location);
    }

    /**
     * Components are painted as they are (no translucency); each step repaints the component.
     */
    public void setOpacity(float opacity) {
        component.repaint();
    }
}
