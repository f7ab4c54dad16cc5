/*
 * Callback interface with a single two-flag step method.
 */
package velox.bookmap;

public interface StepListener
{
    void step(boolean self, boolean count);
}
