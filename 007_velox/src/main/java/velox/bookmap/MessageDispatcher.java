/*
 * Fans decoded server content out to three listener lists, with one method for each kind of
 * content. Each method calls every listener of its list in list order, on the thread that calls
 * it. CqgClient fills and drains pendingRequests and calls these methods from onMessage; listeners
 * are registered by adding them straight to the package-visible lists.
 */
package velox.bookmap;

import com.cqg.webapi.Proto.ContractMetadata;
import com.cqg.webapi.Proto.CurrencyRatesReport;
import com.cqg.webapi.Proto.InformationReport;
import com.cqg.webapi.Proto.InformationRequest;
import com.cqg.webapi.Proto.LastStatementBalancesReport;
import com.cqg.webapi.Proto.OrderStatus;
import com.cqg.webapi.Proto.PositionStatus;
import com.cqg.webapi.Proto.RealTimeMarketData;
import com.cqg.webapi.Proto.SymbolResolutionRequest;

import java.util.HashMap;
import java.util.LinkedList;

public final class MessageDispatcher
{
	final LinkedList<MarketDataListener> marketDataListeners = new LinkedList<MarketDataListener>();
	final LinkedList<TradingListener2> tradingListeners = new LinkedList<TradingListener2>();
	final LinkedList<ReportListener> balanceListeners = new LinkedList<ReportListener>();
	/**
	 * Keyed by request id. Entries are added by sendInformationRequest and removed when the report
	 * with the same id arrives.
	 */
	final HashMap<Integer, InformationRequest> pendingRequests = new HashMap<Integer, InformationRequest>();

	/**
	 * Used only for failed reports; it passes the requested symbol and the server's text to
	 * onSymbolError.
	 */
	void dispatchSymbolResolution(SymbolResolutionRequest request, InformationReport report)
	{
		for (MarketDataListener listener : marketDataListeners)
		{
			listener.onSymbolError(request.getSymbol(), report.getTextMessage());
		}
	}

	void dispatchMarketData(RealTimeMarketData data)
	{
		for (MarketDataListener listener : marketDataListeners)
		{
			listener.onMarketData(data);
		}
	}

	/**
	 * balanceListeners receive both statement balances and currency rates.
	 */
	void dispatchLastStatementBalances(LastStatementBalancesReport report)
	{
		for (ReportListener listener : balanceListeners)
		{
			listener.onBalancesReport(report);
		}
	}

	void dispatchCurrencyRates(CurrencyRatesReport report)
	{
		for (ReportListener listener : balanceListeners)
		{
			listener.onCurrencyRatesReport(report);
		}
	}

	void dispatchOrderStatus(OrderStatus status)
	{
		for (TradingListener2 listener : tradingListeners)
		{
			listener.onOrderStatus(status);
		}
	}

	void dispatchPositionStatus(PositionStatus status)
	{
		for (TradingListener2 listener : tradingListeners)
		{
			listener.onPositionStatus(status);
		}
	}

    /**
     * Called for metadata taken from order statuses, position statuses and symbol resolution
     * reports, so the same contract may arrive more than once.
     */
    void dispatchContractMetadata(ContractMetadata metadata)
    {
        for (TradingListener2 listener : tradingListeners)
        {
        	listener.onContractMetadata(metadata);
        }
    }
}
