/*
 * Extends the CQG adapter's listener with calls named for start, stop, errors and disconnection,
 * and with account reports: positions, per-currency metrics and rates, account identity and order
 * updates. The order updates pass each field as a separate value, using the web API's protobuf
 * order type, status and transaction types.
 */
package velox.bookmap;

import bookmap.adapter.cqg.ICqgListener;

import com.cqg.webapi.Proto;

import java.util.List;

/**
 * Listener of both CQG providers: the bridge's calls, plus the account, position and order reports
 * that only the web API adapter sends.
 */
public interface CqgOrderListener extends ICqgListener {

  void onStart();

  void onStop();

  void onError(String message);

  void onDisconnect2();

  void onPosition(OrderData position);

  void onTrade(AccountMetric metric, String currency, double value);

  void onSymbolUpdate(String masterCurrency);

  void onBalance(String currency, double rate);

  void onAccountUpdate(String accountId, String name, String code, String brokerageName);

  void onOrderUpdate(String symbol, String orderId, boolean isBuy, double price, double stopPrice,
      Proto.Order.OrderType orderType, int remainingQty, long submissionTime, Proto.OrderStatus.Status status,
      String duration, int accountId, long statusTime, List<Proto.TransactionStatus> transactions, long timeOffset,
      double tickSize);

  /**
   * Takes the same values as onOrderUpdate, in the same order, except statusTime, which this
   * variant lacks.
   */
  void onOrderUpdateLegacy(String symbol, String orderId, boolean isBuy, double price, double stopPrice,
      Proto.Order.OrderType orderType, int remainingQty, long submissionTime, Proto.OrderStatus.Status status,
      String duration, int accountId, List<Proto.TransactionStatus> transactions, long timeOffset, double tickSize);
}
