package bookmap.adapter.s5;

import net.sf.jni4net.attributes.ClrTypeInfo;
import net.sf.jni4net.inj.INJEnv;

import system.Type;

// Holds the CLR type that jni4net registers for IS5Provider.
@ClrTypeInfo
public final class IS5Provider_ {
    /**
     * Stays null until InitJNI has run, so typeof returns null before then.
     */
    private static Type staticType;
    /**
     * Private and not called in this class, so only reflective access can set the type.
     */
    private static void InitJNI(INJEnv env, Type staticType_) {
        staticType = staticType_;
    }
    public static Type typeof() {
        return staticType;
    }
}
