package bookmap.adapter;

import net.sf.jni4net.attributes.ClrInterface;
import net.sf.jni4net.attributes.ClrMethod;

@ClrInterface
public interface IListenerBase {
	/**
	 * Receives the provider object whose commands, such as subscribe and send_order, are available
	 * to this listener.
	 */
	@ClrMethod("(LBookMap/Adapter/IProviderBase;)V")
	void add_listener(final IProviderBase feeder);
	@ClrMethod("(LSystem/String;LSystem/String;LSystem/String;DD)V")
	void add_instrument(final String alias, final String full_name, final String type,
			final double point_value, final double step_size);
	@ClrMethod("(LSystem/String;LSystem/String;LSystem/String;LSystem/String;)V")
	void instrument_not_found(
			final String _1, final String _2,
			final String _3, final String _4);

	/**
	 * Both arrays cross the bridge as CLR int[] (descriptor [I) in a single call.
	 */
	@ClrMethod("(LSystem/String;Z[I[I)V")
	void on_depth_incr(final String alias, final boolean _1, final int[] _2, final int[] _3);
	@ClrMethod("(LSystem/String;DIDI)V")
	void on_snapshot(final String alias,
			final double bid, final int bid_volume,
			final double ask, final int ask_volume);
	@ClrMethod("(LSystem/String;DIII)V")
	void on_trade(final String alias, final double _1, final int _2, final int _3, final int _4);
	@ClrMethod("(LSystem/String;)V")
	void on_aux(final String text);
	@ClrMethod("(LSystem/String;Z)V")
	void on_warn(final String text, final boolean fatal);

	/**
	 * The descriptor letters DILSystem/String;III must line up one to one with price, tick_count,
	 * guid, scale, side and working_orders_count.
	 */
	@ClrMethod("(LSystem/String;DILSystem/String;III)V")
	void on_status(final String alias, final double price, final int tick_count,
			final String guid, final int scale, final int side, final int working_orders_count);
	@ClrMethod("(LSystem/String;LSystem/String;ZDI)V")
	void on_order_rejected(final String alias, final String _1, final boolean cancel,
			final double price, final int volume);
	@ClrMethod("(LSystem/String;LSystem/String;ZIIDLSystem/String;LSystem/String;)V")
	void on_order_submitted(final String alias, final String _1, final boolean buy, final int volume,
			final int filled, final double stop_price, final String _2, final String _3);
	@ClrMethod("(LSystem/String;LSystem/String;IIIIDLSystem/String;LSystem/String;)V")
	void on_order_updated(
			final String alias, final String _1,
			final int unfilled, final int modify_fills,
			final int modify_size, final int modify_price,
			final double stop_price, final String _2,
			final String _3);
	@ClrMethod("(LSystem/String;LSystem/String;III)V")
	void on_order_filled(final String alias, final String _1, final int volume_filled,
			final int unfilled, final int modify_fills);
	@ClrMethod("(LSystem/String;LSystem/String;LSystem/String;IDZ)V")
	void on_execution(final String alias, final String _1, final String guid,
			final int volume, final double price, final boolean buy);
	@ClrMethod("(LSystem/String;LSystem/String;III)V")
	void on_order_deleted(final String alias, final String _1, final int volume,
			final int unfilled, final int modify_fills);
}
