/*
 * Wraps a native Rithmic trading connection: loading the class loads the library and runs initId,
 * the constructor resolves server settings and then either reports a failed login or builds the
 * native connection, and the other methods pass subscription, order and shutdown requests to
 * native code.
 */
package velox.rithmic;

import velox.bookmap.RithmicBookFeed;
import velox.bookmap.RithmicLoader;
import velox.bookmap.RithmicParams;

public class RithmicProvider {
    /**
     * No Java code in this class assigns it.
     */
    protected long nativeDataPtr;

    private static native void initId();

    static {
        // The library must load before initId runs, since a native method with no loaded library
        // throws UnsatisfiedLinkError.
        RithmicLoader.load();
        initId();
    }

    public RithmicProvider(final RithmicBookFeed provider, final String username, final String password, final String rithmicSystem) {
        final String url = RithmicParams.getValue(rithmicSystem);
        final String server = RithmicParams.getExtra(rithmicSystem);
        // Empty credentials skip construct and call onLoginFailed inside the constructor; a null
        // username or password throws NullPointerException here.
        if (username.isEmpty() || password.isEmpty()) {
            provider.onLoginFailed();
        } else {
            construct(provider, username, password, url, server);
        }

    }

    private native void construct(final RithmicBookFeed feed, final String username, final String password, final String url, final String server);

    public native void shut_down();

    public native void unsubscribe(String symbol, String exchange);

    public native void subscribe(String symbol, String exchange);

    public native void send_order(String symbol, String exchange, boolean isBuy, double stopPrice, double price, int size, String message);

    public native void cancel_order(String orderId, String username, String password);

    public native void modify_order_to_market_price(String orderId, String username, String password, int size);

    public native void modify_order_size(String orderId, String username, String password, int size);

    public native void move_order(String orderId, String username, String password, double price);

    public native void cancel_all(String username, String password);

    public native void close_positions(String symbol, String exchange);
}
