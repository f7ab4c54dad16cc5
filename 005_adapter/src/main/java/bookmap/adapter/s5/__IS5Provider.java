/*
 * Java-held handle to a CLR IS5Provider: system.Object keeps the constructor's ptr, and each
 * native call reaches the CLR object under its @ClrMethod signature. Every method but the final
 * Connect overrides an inherited declaration; Connect is the one IS5Provider adds.
 */
package bookmap.adapter.s5;

import net.sf.jni4net.attributes.ClrMethod;
import net.sf.jni4net.attributes.ClrProxy;
import net.sf.jni4net.inj.INJEnv;

// Java-side proxy whose native methods forward to the CLR implementation.
@ClrProxy
class __IS5Provider extends system.Object implements bookmap.adapter.s5.IS5Provider
{
    protected __IS5Provider(INJEnv env, long ptr) { super(env, ptr); }
    @Override
    @ClrMethod("(LSystem/String;LSystem/String;LSystem/String;)V")
    public native void subscribe(java.lang.String alias, java.lang.String full_name, java.lang.String exchange);
    @Override
    @ClrMethod("(LSystem/String;)V")
    public native void unsubscribe(java.lang.String alias);
    @Override
    @ClrMethod("(LSystem/String;D)LSystem/String;")
    public native java.lang.String format_price(java.lang.String alias, double price);
    @Override
    @ClrMethod("()V")
    public native void fini();
    @Override
    @ClrMethod("()V")
    public native void shut_down();
    @Override
    @ClrMethod("(LSystem/String;ZDDILSystem/String;)V")
    public native void send_order(java.lang.String alias, boolean is_buy, double size, double offset, int n, java.lang.String duration);
    /**
     * The third argument is a double here and an int in ModifyOrderSize below, the only difference
     * between the two descriptors.
     */
    @Override
    @ClrMethod("(LSystem/String;LSystem/String;D)V")
    public native void ModifyOrderPrice(java.lang.String exchange, java.lang.String order_id, double size);
    @Override
    @ClrMethod("(LSystem/String;LSystem/String;I)V")
    public native void ModifyOrderSize(java.lang.String exchange, java.lang.String order_id, int duration);
    @Override
    @ClrMethod("(LSystem/String;LSystem/String;)V")
    public native void cancel_order(java.lang.String exchange, java.lang.String order_id);
    @Override
    @ClrMethod("(LSystem/String;)V")
    public native void cancel_all(java.lang.String alias);
    @Override
    @ClrMethod("(LSystem/String;)V")
    public native void close_positions(java.lang.String alias);
    /**
     * Binds to a CLR Connect taking two strings and a boolean (Z). The interface calls the second
     * parameter login and this class calls it user, but Java matches by position and type, so the
     * names do not affect the call.
     */
    @Override
    @ClrMethod("(LSystem/String;LSystem/String;Z)V")
    public native void Connect(java.lang.String host, java.lang.String user, boolean useSsl);
}
