/*
 * Holds the CLR Type for IAccountListener; InitJNI stores it when the bridge registers the type,
 * and until then typeof returns null.
 */
package bookmap.adapter;

import net.sf.jni4net.attributes.ClrTypeInfo;

@ClrTypeInfo
public final class IAccountListener_ {
	public static system.Type typeof() {
		return IAccountListener_.staticType;
	}
	private static void InitJNI(net.sf.jni4net.inj.INJEnv env, system.Type staticType) {
		IAccountListener_.staticType = staticType;
	}
	private static system.Type staticType;
}
