// Stand-in for the .NET host's provider factory, called by the stand-in host library
// (stubs/src/main/c/bridgehost.c) for the natives of bookmap.adapter.ProvidersFactory.
// Each create method returns the Java stand-in provider for that broker.
package bridgehost;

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

public final class Providers {
	/** The stand-in providers read no files, so the folder is not kept. */
	public static Object setApplicationFolder(String folder, Object unused) {
		return null;
	}

	public static ICqgProvider createCqgProvider(ICqgListener listener, Object unused) {
		return new StandInProvider(StandInProvider.Kind.CQG, listener);
	}

	public static INtProvider createNtProvider(INtListener listener, String account) {
		return new StandInProvider(StandInProvider.Kind.NT, listener);
	}

	public static IS5Provider createS5Provider(IS5Listener listener, Object unused) {
		return new StandInProvider(StandInProvider.Kind.S5, listener);
	}

	public static ITtProvider createTtProvider(ITtListener listener, Object unused) {
		return new StandInProvider(StandInProvider.Kind.TT, listener);
	}

	public static ITaProvider createTaProvider(ITaListener listener, Object unused) {
		return new StandInProvider(StandInProvider.Kind.TA, listener);
	}
}
