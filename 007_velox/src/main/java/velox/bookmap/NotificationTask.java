/*
 * Starts a notification fetch on a new thread, passing a caption made of the platform name and
 * build version, plus a version number. If reading the version number throws, the task ends
 * without logging; any other failure is logged.
 */
package velox.bookmap;

import java.util.TimerTask;

final class NotificationTask extends TimerTask
{
    private BookMapFrame frame;

    NotificationTask(BookMapFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public final void run()
    {
        try {
            final String caption = BookMapFrame.platformName + "-" + BuildInfo.version;
            int versionNumber;

            try {
                versionNumber = ActivationDialogs.getVersionNumber();
            }
            catch (Exception e) {
                return;
            }

            if (!AppSettings.hasGeneral("notification_key")) {
                AppSettings.setGeneral("notification_key", "" + versionNumber);
            }

            // Takes the larger of the current version number and the stored notification_key,
            // which is seeded with the current number on the first run. For example, current 5 and
            // stored 7 gives 7.
            final int version = Math.max(versionNumber, Integer.parseInt(AppSettings.getGeneral2("notification_key")));

            final Thread t = new Thread(() -> {
                Notification.fetchNotifications(version, caption);
            });

            t.start();

        } catch (Exception e) {

            Logger2.error("check_notifications() error", e);
        }
    }
}
