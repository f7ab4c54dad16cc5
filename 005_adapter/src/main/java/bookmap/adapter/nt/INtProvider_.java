package bookmap.adapter.nt;

import net.sf.jni4net.attributes.ClrTypeInfo;
import net.sf.jni4net.inj.INJEnv;

import system.Type;

// Holds the CLR type that jni4net registers for INtProvider.
@ClrTypeInfo
public final class INtProvider_ {
    private static Type staticType;
    private static void InitJNI(INJEnv env, Type staticType_) {
        staticType = staticType_;
    }
    public static Type typeof() {
        return staticType;
    }
}
