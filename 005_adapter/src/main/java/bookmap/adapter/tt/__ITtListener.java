package bookmap.adapter.tt;

import bookmap.adapter.IProviderBase;

import net.sf.jni4net.attributes.ClrMethod;
import net.sf.jni4net.attributes.ClrProxy;
import net.sf.jni4net.inj.INJEnv;

@ClrProxy
class __ITtListener extends system.Object implements ITtListener
{
    /**
     * Hands the environment and CLR handle to system.Object, which the native methods rely on to
     * reach the underlying CLR object.
     */
    protected __ITtListener(INJEnv __env, long __handle) {
        super(__env, __handle);
    }
    
    /**
     * This overload takes IProviderBase; a call whose argument is statically typed ITtProvider
     * resolves to the more specific overload at the end of the class instead.
     */
    @ClrMethod("(LBookMap/Adapter/IProviderBase;)V")
    public native void add_listener(IProviderBase lst);
    
    @ClrMethod("(LSystem/String;LSystem/String;LSystem/String;DD)V")
    public native void add_instrument(String alias, String instrument_symbol, String exchange, double tick_size, double size_multiplier);
    
    @ClrMethod("(LSystem/String;LSystem/String;LSystem/String;LSystem/String;)V")
    public native void instrument_not_found(String alias, String instrument, String exchange, String error_message);
    
    /**
     * "(LSystem/String;Z[I[I)V" reads as String, boolean, int[], int[], returning void, matching
     * the four Java parameters in order.
     */
    @ClrMethod("(LSystem/String;Z[I[I)V")
    public native void on_depth_incr(String alias, boolean is_bid, int[] price, int[] quote_size);
    
    @ClrMethod("(LSystem/String;DIDI)V")
    public native void on_snapshot(String alias, double bid_price, int bid_quote_size, double ask_price, int ask_quote_size);
    
    /**
     * is_buy_agressor crosses as an int ("I"), not a boolean, so callers pass a number rather than
     * true or false.
     */
    @ClrMethod("(LSystem/String;DIII)V")
    public native void on_trade(String alias, double price, int quote_size, int is_buy_agressor, int trade_id);
    
    @ClrMethod("(LSystem/String;)V")
    public native void on_aux(String message);
    
    @ClrMethod("(LSystem/String;Z)V")
    public native void on_warn(String message, boolean fatal_error);
    
    /**
     * The seven parameters map in order as String, double, int, String, then three ints.
     */
    @ClrMethod("(LSystem/String;DILSystem/String;III)V")
    public native void on_status(String alias, double time, int cpu_usage, String server_time, int consumed_virsize, int consumed_physize, int status);
    
    @ClrMethod("(LSystem/String;LSystem/String;ZDI)V")
    public native void on_order_rejected(String oid, String cid, boolean is_buy, double stop_price, int reason);
    
    @ClrMethod("(LSystem/String;LSystem/String;ZIIDLSystem/String;LSystem/String;)V")
    public native void on_order_submitted(String oid, String alias_instr, boolean is_buy, int quantity, int open_quantity, double limit_price, String type, String tif);
    
    @ClrMethod("(LSystem/String;LSystem/String;IIIIDLSystem/String;LSystem/String;)V")
    public native void on_order_updated(String oid, String cid, int quanity, int executed_size, int open_quantity, int min_qty, double limit_price, String orderType, String tif);
    
    @ClrMethod("(LSystem/String;LSystem/String;III)V")
    public native void on_order_filled(String oid, String cid, int remaining_quantity, int total_executed_quantity, int last_quantity);
    
    @ClrMethod("(LSystem/String;LSystem/String;LSystem/String;IDZ)V")
    public native void on_execution(String oid, String eid, String cid, int qty, double price, boolean isBuy);
    
    @ClrMethod("(LSystem/String;LSystem/String;III)V")
    public native void on_order_deleted(String oid, String cid, int remaining_quanity, int total_executed_quantity, int qty);
    
    @ClrMethod("(LBookMap/Adapter/Tt/ITtProvider;)V")
    public native void add_listener(ITtProvider lst);
}
