/*
 * Static entry point that builds a provider for one of five connection kinds, each from a listener
 * that will receive that provider's callbacks. All six static methods are native, so every call
 * runs on the CLR side and returns a proxy typed by the matching provider interface.
 * SetApplicationFolder passes a single vendor string across. typeof returns the CLR Type that
 * InitJNI stored at registration, or null before that.
 */
package bookmap.adapter;

import bookmap.adapter.cqg.ICqgListener;
import bookmap.adapter.cqg.ICqgProvider;
import bookmap.adapter.nt.INtListener;
import bookmap.adapter.nt.INtProvider;
import bookmap.adapter.s5.IS5Listener;
import bookmap.adapter.s5.IS5Provider;
import bookmap.adapter.ta.ITaListener;
import bookmap.adapter.ta.ITaProvider;
import bookmap.adapter.tt.ITtListener;
import bookmap.adapter.tt.ITtProvider;

import net.sf.jni4net.attributes.ClrMethod;
import net.sf.jni4net.attributes.ClrType;

@ClrType
public class ProvidersFactory extends system.Object {
	/**
	 * Links this Java object to an existing CLR instance through the bridge environment and its
	 * handle.
	 */
	protected ProvidersFactory(net.sf.jni4net.inj.INJEnv __env, long __handle) {
		super(__env, __handle);
	}
	/**
	 * Creates an object with a null environment and a zero handle, so it refers to no CLR
	 * instance.
	 */
	protected ProvidersFactory() {
		super((net.sf.jni4net.inj.INJEnv)null, (long)0);
	}
	public static system.Type typeof() {
		return ProvidersFactory.staticType;
	}
	private static void InitJNI(net.sf.jni4net.inj.INJEnv env, system.Type staticType) {
		ProvidersFactory.staticType = staticType;
	}
	@ClrMethod("(LSystem/String;)V")
	public static native void SetApplicationFolder(String vendor);
	@ClrMethod("(LBookMap/Adapter/Cqg/ICqgListener;)LBookMap/Adapter/Cqg/ICqgProvider;")
	public static native ICqgProvider CreateCqgProvider(ICqgListener listener);
	/**
	 * The only factory taking more than the listener: an account string is passed alongside it.
	 */
	@ClrMethod("(LBookMap/Adapter/Nt/INtListener;LSystem/String;)LBookMap/Adapter/Nt/INtProvider;")
	public static native INtProvider CreateNtProvider(INtListener listener, String account);
	@ClrMethod("(LBookMap/Adapter/S5/IS5Listener;)LBookMap/Adapter/S5/IS5Provider;")
	public static native IS5Provider CreateS5Provider(IS5Listener listener);
	@ClrMethod("(LBookMap/Adapter/Tt/ITtListener;)LBookMap/Adapter/Tt/ITtProvider;")
	public static native ITtProvider CreateTtProvider(ITtListener listener);
	@ClrMethod("(LBookMap/Adapter/Ta/ITaListener;)LBookMap/Adapter/Ta/ITaProvider;")
	public static native ITaProvider CreateTaProvider(ITaListener listener);
	private static system.Type staticType;
}
