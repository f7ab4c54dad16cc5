/*
 * Receives resolved or failed symbol lookups and real-time market data dispatched from incoming
 * server messages.
 */
package velox.bookmap;

import com.cqg.webapi.Proto.ContractMetadata;
import com.cqg.webapi.Proto.RealTimeMarketData;

public interface MarketDataListener
{
    void onSymbolResolved(String symbol, ContractMetadata metadata);

    void onSymbolError(String symbol, String errorMessage);

    void onMarketData(RealTimeMarketData data);
}
