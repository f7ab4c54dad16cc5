package velox.bookmap;

/**
 * States of an OrderBookMap: IDLE while it takes in data, RUNNING once its last slot is filled
 * without history, STOPPED when a bounded map leaves its bounds (the chart then builds a new one).
 */
public final class MapState {
    public static final int IDLE = 0;
    public static final int RUNNING = 1;
    public static final int STOPPED = 2;
}
