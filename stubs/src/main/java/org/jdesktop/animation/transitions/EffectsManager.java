// Stand-in for the animated-transitions library (org.jdesktop.animation.transitions), not served by Maven Central.
package org.jdesktop.animation.transitions;

import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;

/**
 * Holds the effect each component gets when it takes part in a transition.
 */
public class EffectsManager {
    public enum TransitionType {
        APPEARING
    }

    static final Map<JComponent, Effect> appearing = new WeakHashMap<>();

    public static void setEffect(JComponent component, Effect effect, TransitionType type) {
        appearing.put(component, effect);
    }
}
