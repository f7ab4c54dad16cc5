/*
 * Keeps the CLR Type for IOrder, written by InitJNI at registration; typeof returns null before
 * that.
 */
package bookmap.adapter;

import net.sf.jni4net.attributes.ClrTypeInfo;

@ClrTypeInfo
public final class IOrder_ {
	public static system.Type typeof() {
		return IOrder_.staticType;
	}
	private static void InitJNI(net.sf.jni4net.inj.INJEnv env, system.Type staticType) {
		IOrder_.staticType = staticType;
	}
	private static system.Type staticType;
}
