// Stand-in for the animated-transitions library (org.jdesktop.animation.transitions), not served by Maven Central.
package org.jdesktop.animation.transitions;

import javax.swing.JComponent;

/**
 * Position of a component at one end of a transition.
 */
public class ComponentState {
    private final int x;
    private final int y;

    ComponentState(JComponent component) {
        x = component.getX();
        y = component.getY();
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
