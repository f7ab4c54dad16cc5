/*
 * Single-method interface that returns a long time value from its implementer.
 */
package velox.bookmap;

public interface TimeSource
{
    public long currentTime3();
}
