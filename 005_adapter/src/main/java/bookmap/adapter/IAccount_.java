/*
 * Stores the CLR Type for IAccount, written by InitJNI during registration; typeof returns null
 * until it runs.
 */
package bookmap.adapter;

import net.sf.jni4net.attributes.ClrTypeInfo;

@ClrTypeInfo
public final class IAccount_ {
	public static system.Type typeof() {
		return IAccount_.staticType;
	}
	private static void InitJNI(net.sf.jni4net.inj.INJEnv env, system.Type staticType) {
		IAccount_.staticType = staticType;
	}
	private static system.Type staticType;
}
