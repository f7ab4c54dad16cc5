/*
 * Read-only account balances as doubles (descriptor ()D) plus their currency string, delivered to
 * IAccountListener.OnAccountSummaryChanged.
 */
package bookmap.adapter;

import net.sf.jni4net.attributes.ClrInterface;
import net.sf.jni4net.attributes.ClrMethod;

@ClrInterface
public interface IAccountSummary {
	@ClrMethod("()LSystem/String;")
	String getCurrency();
	@ClrMethod("()D")
	double getPreviousDayBalance();
	@ClrMethod("()D")
	double getRealizedProfitLoss();
	@ClrMethod("()D")
	double getUnrealizedProfitLoss();
	@ClrMethod("()D")
	double getCollateralOnDeposit();
	@ClrMethod("()D")
	double getCashExcess();
}
