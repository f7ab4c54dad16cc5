/*
 * Opens the application root folder with the desktop's associated application and logs success or
 * any exception; the frame argument is not kept.
 */
package velox.bookmap;

import java.awt.Desktop;
import java.io.File;

final class OpenUserFolderTask implements Runnable
{
    OpenUserFolderTask(BookMapFrame frame)
    {
    }

    @Override
    public final void run()
    {
        final File directory = new File(BuildInfo.getAppRoot());
        final Desktop desktop = Desktop.getDesktop();

        try {
            desktop.open(directory);
            Logger2.info("opened user folder");
        }
        catch (Exception e) {
            Logger2.error("can't open user folder", e);
        }
    }
}
