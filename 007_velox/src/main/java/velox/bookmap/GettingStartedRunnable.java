/*
 * Opens the getting-started dialog; the frame argument is accepted but not kept.
 */
package velox.bookmap;

final class GettingStartedRunnable implements Runnable
{
    GettingStartedRunnable(BookMapFrame frame)
    {
    }

    @Override
    public final void run()
    {
        new GettingStartedDialog().showDialog();
    }
}
