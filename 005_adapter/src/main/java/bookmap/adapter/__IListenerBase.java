/*
 * Proxy that wraps a CLR listener so Java code can push provider events to it; every method is
 * native and void, forwarding its arguments to the CLR object through the handle kept by
 * system.Object. Parameter lists and descriptors repeat IListenerBase exactly, so a signature
 * change has to be made in the interface, here, and in each descriptor string.
 */
package bookmap.adapter;

import net.sf.jni4net.attributes.ClrMethod;
import net.sf.jni4net.attributes.ClrProxy;

@ClrProxy
class __IListenerBase
	extends system.Object
	implements
		bookmap.adapter.IListenerBase {
	protected __IListenerBase(net.sf.jni4net.inj.INJEnv __env, long __handle) {
		super(__env, __handle);
	}
	/**
	 * Passes the provider object across as the CLR IProviderBase type named in the descriptor.
	 */
	@ClrMethod("(LBookMap/Adapter/IProviderBase;)V")
	public native void add_listener(bookmap.adapter.IProviderBase feeder);
	@ClrMethod("(LSystem/String;LSystem/String;LSystem/String;DD)V")
	public native void add_instrument(String alias, String full_name, String type, double point_value, double step_size);
	@ClrMethod("(LSystem/String;LSystem/String;LSystem/String;LSystem/String;)V")
	public native void instrument_not_found(String _1, String _2, String _3, String _4);
	/**
	 * Both int arrays are handed over as CLR int[] (descriptor [I) in one call.
	 */
	@ClrMethod("(LSystem/String;Z[I[I)V")
	public native void on_depth_incr(String alias, boolean _1, int[] _2, int[] _3);
	@ClrMethod("(LSystem/String;DIDI)V")
	public native void on_snapshot(String alias, double bid, int bid_volume, double ask, int ask_volume);
	@ClrMethod("(LSystem/String;DIII)V")
	public native void on_trade(String alias, double _1, int _2, int _3, int _4);
	@ClrMethod("(LSystem/String;)V")
	public native void on_aux(String text);
	@ClrMethod("(LSystem/String;Z)V")
	public native void on_warn(String text, boolean fatal);
	/**
	 * After the alias, seven arguments map in order to DILSystem/String;III: price, tick_count,
	 * guid, scale, side, working_orders_count.
	 */
	@ClrMethod("(LSystem/String;DILSystem/String;III)V")
	public native void on_status(String alias, double price, int tick_count, String guid, int scale, int side, int working_orders_count);
	@ClrMethod("(LSystem/String;LSystem/String;ZDI)V")
	public native void on_order_rejected(String alias, String _1, boolean cancel, double price, int volume);
	@ClrMethod("(LSystem/String;LSystem/String;ZIIDLSystem/String;LSystem/String;)V")
	public native void on_order_submitted(String alias, String _1, boolean buy, int volume, int filled, double stop_price, String _2, String _3);
	@ClrMethod("(LSystem/String;LSystem/String;IIIIDLSystem/String;LSystem/String;)V")
	public native void on_order_updated(String alias, String _1, int unfilled, int modify_fills, int modify_size, int modify_price, double stop_price, String _2, String _3);
	@ClrMethod("(LSystem/String;LSystem/String;III)V")
	public native void on_order_filled(String alias, String _1, int volume_filled, int unfilled, int modify_fills);
	@ClrMethod("(LSystem/String;LSystem/String;LSystem/String;IDZ)V")
	public native void on_execution(String alias, String _1, String guid, int volume, double price, boolean buy);
	@ClrMethod("(LSystem/String;LSystem/String;III)V")
	public native void on_order_deleted(String alias, String _1, int volume, int unfilled, int modify_fills);
}
