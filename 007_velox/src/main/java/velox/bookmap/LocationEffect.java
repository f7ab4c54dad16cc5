/*
 * Transition effect that animates a location from a fixed start point (x, 0) to the effect's end
 * position.
 */
package velox.bookmap;

import java.awt.Point;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.interpolation.PropertySetter;
import org.jdesktop.animation.transitions.Effect;

final class LocationEffect
    extends Effect
{
    private Point origin = new Point();

    public LocationEffect(GettingStartedDialog dialog, int x, int y)
    {
        origin.x = x;
        origin.y = 0;
    }

    @Override
    public final void init(Animator animator, Effect effect)
    {
        // When another effect is given, that effect's location is animated instead of this one's.
        // The setter is added before the superclass init runs.
        Effect target = effect == null ? this : effect;
        animator.addTarget(new PropertySetter(target, "location",
            new Point[] { origin, new Point(getEnd().getX(), getEnd().getY()) }));
        super.init(animator, effect);
    }
}
