package velox.bookmap;

/**
 * Commands of one chart, given by its toolbar, its window and the main window.
 */
public interface Configurable {
    String getKey();

    void attachHost();

    void detachHost();

    void onRelease();

    void setViewRange(long viewStart, long viewEnd);

    void reset();

    void zoomIn();

    void zoomOut();

    void setDragging(boolean dragging);

    void toggleMasterMode();

    boolean isStaticTimeLine();

    boolean isMarkerModeOn();

    void setAlwaysOnTop(boolean onTop);

    void setVolumeRowVisible(boolean visible);

    void invalidateLayout();

    void showPopup();

    void showSettings();

    void showStudies();

    void cancelAllOrders();

    void closePositions();
}
