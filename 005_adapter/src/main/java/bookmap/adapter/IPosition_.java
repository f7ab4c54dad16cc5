/*
 * Stores the CLR Type for IPosition, set by InitJNI at registration; typeof returns null until
 * then.
 */
package bookmap.adapter;

import net.sf.jni4net.attributes.ClrTypeInfo;

@ClrTypeInfo
public final class IPosition_ {
	public static system.Type typeof() {
		return IPosition_.staticType;
	}
	private static void InitJNI(net.sf.jni4net.inj.INJEnv env, system.Type staticType) {
		IPosition_.staticType = staticType;
	}
	private static system.Type staticType;
}
