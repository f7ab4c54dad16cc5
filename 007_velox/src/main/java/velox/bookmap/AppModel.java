package velox.bookmap;

import java.util.List;

import javax.swing.JFrame;

import velox.config.beans.JsColumnSettings;
import velox.opengl.painter.data.Note;

/**
 * The trading model a main window and its charts work on: instruments, chart windows, the master
 * and follower charts, orders, notes, replay control and shutdown.
 */
public interface AppModel {
    CallbackRegistry getView();

    void startLoader(boolean shouldStart);

    void stopRecording();

    void onTick(long t);

    void repaintAll();

    OrderManager getInstrument(String symbol);

    void removeInstrument(String symbol);

    void closeBookMap(String symbol);

    void showBookMap2(String symbol);

    void refreshWindows();

    void setMasterSymbol(String symbol, long prev, long tick);

    void disableFollowers();

    void propagateTicks(String masterName, long prev, long tick);

    void syncFollowers(boolean masterState);

    MapControl getMaster();

    boolean isSimulating();

    boolean isRealTime();

    void setFrame(JFrame frame);

    /**
     * Subscribes to the symbol on the given exchange and security type.
     */
    void subscribe(String symbol, String exchange, String type);

    /**
     * Unsubscribes from the symbol and removes it.
     */
    void unsubscribe(String symbol);

    void setHost(BookMapFrame host);

    void connect();

    void disconnect();

    void reconnect();

    void onDisconnect();

    long currentTime2();

    void cancelAll(String symbol);

    void flatten(String symbol);

    void moveOrder(String symbol, int orderId, double price);

    void resizeOrders(String symbol, int[] ids, int size);

    void closeAllWindows();

    void setPaused(boolean paused);

    void fini();

    void exitApplication();

    String getLabel(String symbol, double price, double tickValue);

    boolean isOrderActive(int id);

    TimeInForce[] getTimeInForces();

    OrderType[] getOrderTypes();

    boolean isFeedReady();

    List<Note> getNotes(String symbol, JsColumnSettings settings);

    LoadState getDataStatus(String symbol);

    List<StringPair> getDataPoints();

    void refresh();
}
