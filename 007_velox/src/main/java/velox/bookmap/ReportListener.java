/*
 * Callback interface that receives Proto balance and currency-rate report messages.
 */
package velox.bookmap;

import com.cqg.webapi.Proto;

public interface ReportListener {

	void onBalancesReport(Proto.LastStatementBalancesReport report);

	void onCurrencyRatesReport(Proto.CurrencyRatesReport report);
}
