/*
 * Opens the getting-started dialog at startup, with no frame involved.
 */
package velox.bookmap;

final class GettingStartedStartupTask implements Runnable
{
    @Override
    public final void run()
    {
        new GettingStartedDialog().showDialog();
    }
}
