/*
 * Declares the listener callbacks that the CLR side implements and Java calls through jni4net. It
 * adds to IListenerBase provider registration, instrument add and remove, depth and tick data,
 * account choice and order events. Each @ClrMethod string is that call's CLR signature.
 */
package bookmap.adapter.nt;

import bookmap.adapter.IListenerBase;

import net.sf.jni4net.attributes.ClrInterface;
import net.sf.jni4net.attributes.ClrMethod;

@ClrInterface
public interface INtListener extends IListenerBase {
    @ClrMethod("(LBookMap/Adapter/Nt/INtProvider;)V")
    void add_listener(INtProvider NtProvider);

    @ClrMethod("(LSystem/String;LSystem/String;LSystem/String;DDLSystem/String;)V")
    void add_instrument(String alias, String full_name, String is_crypto, double size_mult, double price_mult, String symbol);

    @ClrMethod("(LSystem/String;LSystem/String;)V")
    void remove_instrument(String alias, String symbol);

    /**
     * Read the descriptor left to right: alias String, is_bid I, price String, size I,
     * is_snapshot_end I, timeval D, timelong J, then V for a void return. It must stay in step
     * with the Java parameter list.
     */
    @ClrMethod("(LSystem/String;ILSystem/String;IIDJ)V")
    void on_depth_data(String alias, int is_bid, String price, int size, int is_snapshot_end, double timeval, long timelong);

    @ClrMethod("(LSystem/String;ZDJ)V")
    void on_data(String alias, boolean is_bid, double price, long timelong);

    @ClrMethod("([LSystem/String;)I")
    int select_account(String[] text);

    @ClrMethod("(LSystem/String;LSystem/String;ZDI)V")
    void on_new_order(String alias, String order_id, boolean is_bid, double price, int size);

    @ClrMethod("(LSystem/String;LSystem/String;DI)V")
    void on_order_updated(String alias, String order_id, double price, int size);

    @ClrMethod("(LSystem/String;LSystem/String;)V")
    void on_order_cancelled(String alias, String order_id);

    @ClrMethod("(LSystem/String;LSystem/String;LSystem/String;ZDI)V")
    void on_execution(String alias, String order_id, String exec_type, boolean is_bid, double price, int size);
}
