/*
 * Gives Java read access to a position held by a .NET object through jni4net. Every getter is
 * native and is answered by the CLR method whose signature its @ClrMethod string names, returning
 * ints, a long date, doubles and strings.
 */
package bookmap.adapter;

import net.sf.jni4net.attributes.ClrMethod;
import net.sf.jni4net.attributes.ClrProxy;

@ClrProxy
class __IPosition extends system.Object
    implements bookmap.adapter.IPosition {
    protected __IPosition(net.sf.jni4net.inj.INJEnv __env, long __handle) {
        super(__env,__handle);
    }
    @ClrMethod("()I")
    public native int getId();
    
    @ClrMethod("()J")
    public native long getDate();
    
    @ClrMethod("()I")
    public native int getSize();
    
    @ClrMethod("()D")
    public native double getPrice();
    
    @ClrMethod("()LSystem/String;")
    public native String getSymbol();
    
    @ClrMethod("()LSystem/String;")
    public native String getCurrency();
    
    @ClrMethod("()LSystem/String;")
    public native String getDescription();
    
    @ClrMethod("()D")
    public native double getUnrealizedProfitLoss();
    
}//class
