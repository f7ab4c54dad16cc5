package bookmap.adapter;

import net.sf.jni4net.attributes.ClrMethod;
import net.sf.jni4net.attributes.ClrProxy;

@ClrProxy
class __IOrder extends system.Object
    implements bookmap.adapter.IOrder {
    /**
     * Binds this proxy to an existing CLR object. The environment and handle pass unchanged to
     * system.Object, and every native call below depends on them to find its target.
     */
    protected __IOrder(net.sf.jni4net.inj.INJEnv __env, long __handle) {
        super(__env,__handle);
    }
    @ClrMethod("()LSystem/String;")
    public native String getId();
    
    @ClrMethod("()LSystem/String;")
    public native String getContract();
    
    @ClrMethod("()Z")
    public native boolean isWorking();
    
    @ClrMethod("()Z")
    public native boolean isCancelled();
    
    @ClrMethod("()Z")
    public native boolean isFilled();
    
    @ClrMethod("()Z")
    public native boolean isBuySide();
    
    @ClrMethod("()D")
    public native double getLimitPrice();
    
    @ClrMethod("()D")
    public native double getStopPrice();
    
    @ClrMethod("()I")
    public native int getTotalQuantity();
    
    @ClrMethod("()I")
    public native int getRemainingQuantity();
    
    @ClrMethod("()LSystem/String;")
    public native String getOrderType();
    
    @ClrMethod("()LSystem/String;")
    public native String getDuration();
    
    @ClrMethod("()LSystem/String;")
    public native String getStatus();
    
    @ClrMethod("()J")
    public native long getCreationTime();
    
    @ClrMethod("()J")
    public native long getLastUpdateTime();
    
}//class
