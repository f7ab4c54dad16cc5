package velox.bookmap;

import bookmap.adapter.ProvidersFactory;

import java.io.File;
import java.io.IOException;

import net.sf.jni4net.Bridge;

import velox.common.Utils;

public final class BridgeLoader
{
	/**
	 * Starts the jni4net bridge on CLR V40 and loads the adapter assembly from the lib folder next
	 * to the jar.
	 */
	public static void initBridge(boolean launchedFromNt)
	{
		try
		{
			Bridge.setClrVersion("V40");
			
			// creates JNI Bridge
			Bridge.setVerbose(true);
			Bridge.setDebug(true);
			Bridge.init();
			
			String applicationFolder = Utils.getJarDirectory(BridgeLoader.class) + "lib";
			
			// Load API bridge dll
			Bridge.LoadAndRegisterAssemblyFrom
				(new File(applicationFolder + "\\BookMapAdapters.j4n.dll"));
			
			if (launchedFromNt)
			{
				Logger2.debug("TT API pre-loading method skipped for NinjaTrader mode.");
			}
			else
			{
				// Set application folder for the adapters
				ProvidersFactory.SetApplicationFolder(applicationFolder);
			}
		}
		catch (IOException e)
		{
			// Any IOException here ends the process with a failure status.
			Logger2.error("", e);
			System.exit(1);
		}
	}
}
