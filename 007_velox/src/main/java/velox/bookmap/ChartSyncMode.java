/*
 * Chart synchronisation states; ChartToolBar shows FREE as unselected and FOLLOWER with a gray
 * background.
 */
package velox.bookmap;

public enum ChartSyncMode {
    MASTER, FOLLOWER, FREE;
}
