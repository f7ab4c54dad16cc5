// Stand-in for the animated-transitions library (org.jdesktop.animation.transitions), not served by Maven Central.
package org.jdesktop.animation.transitions;

/**
 * Builds the next screen of a transition.
 */
public interface TransitionTarget {
    void setupNextScreen();
}
