/*
 * Declares the callbacks a Rithmic session uses to report login, account choice, PnL, market data,
 * instrument lookup and order events; every method returns void except select_account, the one
 * place where the listener answers back.
 */
package velox.rithmic;

public interface IRithmicListener {
    void onLoginFailed();

    void onEngineCreationFailed(int i, String str);

    void onLoginSuccess();

    void onForcedLogout();

    void onAdminAlert(String str);

    void onNotify(String str);

    /**
     * Gets the account entries as a string array and must return an int selection; the interface
     * fixes no meaning or range for that int.
     */
    int select_account(String[] accountInfo);

    void onAccountSelected(String orderRouting, String fcmId, String ibId);

    void onPnlUpdate(long timeInMillis, String symbol, String exchange, int quantity, double score, double perLotLoss, double allLoss, String orderId, String accountId, double accountBalance);

    void onLineUpdate(boolean useSymbol, String symbol, String orderRouting, double price, String exchange, double cost, double pnl, String timeInForce, long allowX, String orderId, int commission, int fillMonet, String currency, String quantity, String fcmId, String ibId, String tradeRoute, String orderType);

    void onFillReport(boolean usePrice, int totalQuantity, String orderId, String symbol, double price, double stopPrice, double scorePrice, String exchange, String timeInForce, long usePosition, String scoreIndex, int scorePlay, int factCash, String swipeCard, String entryPrice, String stat, String fcmId, String ibId);

    /**
     * instrument_not_found takes the same symbol and exchange but no tick size or minimum move.
     */
    void add_instrument(String symbol, String exchange, double tickSize, double minMove);

    void instrument_not_found(String symbol, String exchange);

    void on_data(String symbol, String bid, boolean exchange, double cash, long counterValue);

    /**
     * Takes the same parameters as on_data, in the same order, plus one trailing boolean.
     */
    void on_depth_data(String symbol, String bid, boolean exchange, double cash, long counterValue, boolean townBonus);

    void on_trade(String symbol, String price, double timeInMillis, int exchange, String bid);

    /**
     * Each order callback from here to on_execution takes nativeDataPtr as a String first, then
     * the symbol.
     */
    void on_new_order(String nativeDataPtr, String symbol, String exchange, boolean i, double j, int orderId);

    void on_order_rejected(String nativeDataPtr, String symbol, boolean exchange, double counterValue, int place, String username);

    void on_order_failure(String nativeDataPtr, String symbol, boolean exchange, double counterValue, String username);

    void on_order_updated(String nativeDataPtr, String symbol, String exchange, double counterValue, int place, int startPlace);

    /**
     * Carries only identifying strings, with no price, size or position value.
     */
    void on_order_cancelled(String nativeDataPtr, String symbol, String exchange);

    void on_execution(String nativeDataPtr, String symbol, String exchange, String orderId, boolean price, double timeInMillis, int place);

    void on_status(String symbol, String exchange, double price, int quantity, double timeInMillis, int commission);
}
