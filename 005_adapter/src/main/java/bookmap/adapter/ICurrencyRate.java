/*
 * Rate between a master and a target currency string, passed to OnCurrencyRateChanged; the rate is
 * a CLR double (D).
 */
package bookmap.adapter;

import net.sf.jni4net.attributes.ClrInterface;
import net.sf.jni4net.attributes.ClrMethod;

@ClrInterface
public interface ICurrencyRate {
	@ClrMethod("()LSystem/String;")
	String getMasterCurrency();
	@ClrMethod("()LSystem/String;")
	String getTargetCurrency();
	@ClrMethod("()D")
	double getCurrentRate();
}
