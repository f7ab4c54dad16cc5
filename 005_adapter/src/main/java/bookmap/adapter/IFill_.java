/*
 * Keeps the CLR Type for IFill, set by InitJNI at registration; typeof returns null before that.
 */
package bookmap.adapter;

import net.sf.jni4net.attributes.ClrTypeInfo;

@ClrTypeInfo
public final class IFill_ {
	public static system.Type typeof() {
		return IFill_.staticType;
	}
	private static void InitJNI(net.sf.jni4net.inj.INJEnv env, system.Type staticType) {
		IFill_.staticType = staticType;
	}
	private static system.Type staticType;
}
