/*
 * Commands sent from Java to a provider, most taking the instrument string first: subscribe and
 * unsubscribe market data, format a price, place, modify and cancel orders, close positions, and
 * stop the provider through fini or shut_down, the only two with no arguments.
 */
package bookmap.adapter;

import net.sf.jni4net.attributes.ClrInterface;
import net.sf.jni4net.attributes.ClrMethod;

@ClrInterface
public interface IProviderBase {
	@ClrMethod("(LSystem/String;LSystem/String;LSystem/String;)V")
	void subscribe(final String instrument, final String _1, final String _2);
	@ClrMethod("(LSystem/String;)V")
	void unsubscribe(final String instrument);
	/**
	 * The only method here that returns a value: a string produced on the CLR side from the
	 * instrument and the price.
	 */
	@ClrMethod("(LSystem/String;D)LSystem/String;")
	String format_price(final String instrument, final double price);
	@ClrMethod("()V")
	void fini();
	@ClrMethod("()V")
	void shut_down();

	@ClrMethod("(LSystem/String;ZDDILSystem/String;)V")
	void send_order(final String instrument, final boolean _1, final double _2,
			final double _3, final int _4, final String _5);
	@ClrMethod("(LSystem/String;LSystem/String;D)V")
	void ModifyOrderPrice(final String instrument, final String _1, final double _2);
	@ClrMethod("(LSystem/String;LSystem/String;I)V")
	void ModifyOrderSize(final String instrument, final String _1, final int _2);
	@ClrMethod("(LSystem/String;LSystem/String;)V")
	void cancel_order(final String instrument, final String _1);
	@ClrMethod("(LSystem/String;)V")
	void cancel_all(final String instrument);
	@ClrMethod("(LSystem/String;)V")
	void close_positions(final String instrument);
}
