/*
 * Callbacks the CLR side invokes with account events: summary, currency rate, position and order
 * changes, and a fill delivered together with its order. A listener is registered through
 * IAccount.AddListener and removed with RemoveListener; every method returns void.
 */
package bookmap.adapter;

import net.sf.jni4net.attributes.ClrInterface;
import net.sf.jni4net.attributes.ClrMethod;

@ClrInterface
public interface IAccountListener {
	@ClrMethod("(LBookMap/Adapter/IAccountSummary;)V")
	void OnAccountSummaryChanged(IAccountSummary summary);
	@ClrMethod("(LBookMap/Adapter/ICurrencyRate;)V")
	void OnCurrencyRateChanged(ICurrencyRate rate);
	@ClrMethod("(LBookMap/Adapter/IPosition;)V")
	void OnPositionChanged(IPosition position);
	@ClrMethod("(LBookMap/Adapter/IOrder;)V")
	void OnOrderChanged(IOrder order);
	@ClrMethod("(LBookMap/Adapter/IOrder;LBookMap/Adapter/IFill;)V")
	void OnOrderFilled(IOrder order, IFill fill);
}
