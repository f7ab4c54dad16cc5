/*
 * Position state delivered to OnPositionChanged; unlike IOrder and IFill its id is an int
 * (descriptor ()I) rather than a string, and getDate is a 64-bit long.
 */
package bookmap.adapter;

import net.sf.jni4net.attributes.ClrInterface;
import net.sf.jni4net.attributes.ClrMethod;

@ClrInterface
public interface IPosition {
	@ClrMethod("()I")
	int getId();
	@ClrMethod("()J")
	long getDate();
	@ClrMethod("()I")
	int getSize();
	@ClrMethod("()D")
	double getPrice();
	@ClrMethod("()LSystem/String;")
	String getSymbol();
	@ClrMethod("()LSystem/String;")
	String getCurrency();
	@ClrMethod("()LSystem/String;")
	String getDescription();
	@ClrMethod("()D")
	double getUnrealizedProfitLoss();
}
