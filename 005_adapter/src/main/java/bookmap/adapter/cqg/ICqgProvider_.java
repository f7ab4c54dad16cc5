/*
 * Holds the CLR Type for the provider interface; the field is set only in InitJNI, so typeof
 * returns null until that has run.
 */
package bookmap.adapter.cqg;

import net.sf.jni4net.attributes.ClrTypeInfo;

import system.Type;

@ClrTypeInfo
public final class ICqgProvider_ {
    
    private static Type staticType;
    
    public static Type typeof() {
        return ICqgProvider_.staticType;
    }
    
    private static void InitJNI(net.sf.jni4net.inj.INJEnv env, Type staticType) {
        ICqgProvider_.staticType = staticType;
    }
}//ICqgProvider_
