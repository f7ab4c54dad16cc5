/*
 * Holds the CLR Type for ITtProvider: InitJNI stores it when the bridge registers the type, and
 * typeof returns null until then.
 */
package bookmap.adapter.tt;

import net.sf.jni4net.attributes.ClrTypeInfo;
import net.sf.jni4net.inj.INJEnv;

import system.Type;

@ClrTypeInfo
public final class ITtProvider_
{
    @SuppressWarnings("unused")
    private static Type staticType;
    
    public static Type typeof() {
        return staticType;
    }
    
    @SuppressWarnings("unused")
    private static void InitJNI(INJEnv env, system.Type staticType) {
        ITtProvider_.staticType = staticType;
    }
}
