/*
 * Callback interface for trading and market events from the server: server time, symbol status and
 * updates, contract metadata, market data, accounts, positions, orders, trade results, balances
 * and currency rates, plus error and connection events.
 */
package velox.bookmap;

import com.cqg.webapi.Proto;

import java.util.List;

/**
 * Server trading protocol listener
 */
public interface TradingListener
{
	public void onServerTime(long time);

	public void onSymbolStatus(String msgId, boolean status);

	public void onSymbolUpdate(String symbolId, boolean receiveRealTimeUpdates);

	public void onResponse(String result, String message);

	/**
	 * This overload carries a message id with the metadata; the next one carries the metadata
	 * alone.
	 */
	public void onContractMetadata(String msgId, Proto.ContractMetadata contractMetadata);

	public void onContractMetadata(Proto.ContractMetadata contractMetadata);

	public void onMarketData(Proto.RealTimeMarketData message);

	public void onAccounts(List<Proto.Account> accounts);

	/**
	 * Reports a price level with a row count, a reference price and volume, and the bid and ask
	 * rows.
	 */
	public void onPriceLevel(int symbolId, int rows, double refPrice, int refVolume, int bidRow, int askRow);

	public void onPositionStatus(Proto.PositionStatus positionStatus);

	public void onTradeStatus(int id, String symbolId, boolean isBuy, int orderId, int filledQty);

	/**
	 * Same parameters as onTradeStatus with an averagePrice added.
	 */
	public void onTradeStatusExt(int id, String symbolId, boolean isBuy, int orderId, int filledQty, int averagePrice);

	public void onHistory(int startVersion, String symbolId, int maxVersion, int version);

	/**
	 * Unlike onError below, this carries the request type number along with its message.
	 */
	public void onRequestError(int typeOfRequest, String message);

	public void onTradeResult(int id, String symbolId, boolean isBuy, int qty, int side, String message);

	public void onRejected(int ordersCount, String message);

	public void onResultCode(int resultCode);

	public void onCancelled(int errorType);

	public void onBalance(Proto.Balance balance);

	public void onCurrencyRates(Proto.BrokerageCurrencyRates currencyRates);

	public void onError(String message);

	/**
	 * Disconnection and reconnection are reported separately from onError, with no arguments.
	 */
	public void onDisconnected();

	public void onReconnected();

	public void onOrderStatus(Proto.OrderStatus orderStatus);

}
