/*
 * Starts the desktop application: main normalises the command-line arguments and launch runs a
 * fixed startup sequence of logging, crash handler, settings, bridge, shutdown hook, native
 * libraries and activation check. In ninja mode the launch dialog is skipped; otherwise the
 * dialog's choice becomes a mode string through selectedMode. The final mode is stored in
 * BuildInfo.installDir, used to build a workspace setting key, and handed to a LaunchTask on the
 * Swing event thread. createTrader later maps that mode string to an AbstractBookMap
 * implementation, reading the static feedName that selectedMode may have set.
 */
package velox.ib;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

import velox.bookmap.AbstractBookMap;
import velox.bookmap.AppModel;
import velox.bookmap.AppSettings;
import velox.bookmap.BookMapFrame;
import velox.bookmap.BookMapLaunchDialog;
import velox.bookmap.BridgeLoader;
import velox.bookmap.BuildInfo;
import velox.bookmap.Activation;
import velox.bookmap.CrashHandler;
import velox.bookmap.CsvFeedOpener;
import velox.bookmap.FeedReplay;
import velox.bookmap.IbBrokerAdapter;
import velox.bookmap.IqFeedProvider;
import velox.bookmap.LaunchTask;
import velox.bookmap.LicenseCheckWorker2;
import velox.bookmap.Logger2;
import velox.bookmap.MainThread;
import velox.bookmap.NanotickFeedOpener;
import velox.bookmap.NativeLibraries;
import velox.bookmap.RandomStrategy;
import velox.bookmap.RithmicBookFeed;
import velox.bookmap.ScreenshotBookTrader;
import velox.bookmap.ShutdownTask;
import velox.bookmap.StructuredExceptionHookLoader;
import velox.bookmap.SymbolSpecOverrides;
import velox.bookmap.TaAdapter;
import velox.bookmap.TtAdapter;
import velox.structuredexceptionhook.StructuredExceptionHook;

public final class Main
{
	// config params
	private static BookMapFrame session;
	/**
	 * Overwritten only when the dialog's replay choice is taken; in replay mode createTrader
	 * compares it against two feed names and uses FeedReplay for any other value, including this
	 * default.
	 */
	private static String feedName = "Recorded by Bookmap";

	/**
	 * launch adds one ShutdownTask here; runExitTasks runs the tasks in insertion order and then
	 * clears the list, so a second call runs nothing.
	 */
	private static final ArrayList<Runnable> exitTasks = new ArrayList<>();

	public static void main(String[] args)
	{
		// With no arguments, launch receives a single empty argument, which it treats as the
		// dialog-driven start.
		if (args.length == 0) {
			args = new String[] { "" };
		}

		// here we change input parameters from "ninja@TWS" to "ninja", "TWS"
		if (args[0].startsWith("ninja@")) {
			// split breaks on every "@", so "ninja@a@b" yields three elements; launch reads only
			// the first two.
			args = args[0].split("@");
		}
		launch(args);
	}

	/**
	 * Runs application exit tasks.
	 * Does not prepare to next run.
	 */
	public static void runExitTasks()
	{
		for (Runnable runnable : exitTasks) {
			runnable.run();
		}

		exitTasks.clear();
	}

	private static AppModel launch(final String[] args)
	{
		// Every path through launch returns null; its work is done through side effects and the
		// queued LaunchTask.
		if (args.length <= 0)
		{
			return null;
		}

		BuildInfo.userDir = System.getProperty("user.dir");

    	final String inputMode = args[0];
    	// Only "", "replay" and "ninja" are accepted from the command line; any other value, such
    	// as "realtime", returns before any initialisation.
    	if (!(inputMode.isEmpty() || inputMode.equals("replay") || inputMode.equals("ninja")))
    	{
    		return null;
    	}

        // Settings must be initialised before the getGeneral2 lookups below.
        Logger2.initialize(3);
        CrashHandler.installHandler();
		AppSettings.init();
        SymbolSpecOverrides.load();

        String mode = inputMode; // can be set in BookMapLaunchDialog in case of replay

		// The bridge is set up for the empty and ninja modes, and its flag is true only for ninja.
		if (!mode.equals("replay"))
		{
			BridgeLoader.initBridge(mode.equals("ninja"));
		}

		Runtime.getRuntime().addShutdownHook(new MainThread());

		ShutdownTask shutdownTask = new ShutdownTask();
		exitTasks.add(shutdownTask);

		// Only integers 1 to 7 are applied: "5" sets level 5, while "9" or "abc" are ignored,
		// leaving the level from Logger2.initialize.
		String logLevel = AppSettings.getGeneral2("log_level");
		if (logLevel != null)
		{
			try
			{
				final int level = Integer.parseInt(logLevel);
				if (level > 0 && level <= 7)
				{
					Logger2.setLogLevel(level);
				}
			} catch (Exception e)
			{
			}
		}

		NativeLibraries.loadNativeLibraries();
		StructuredExceptionHookLoader.load();
		StructuredExceptionHook.installCallback();

		try
		{
			// A failed check is passed to handleActivationFailure with false, and startup then
			// carries on here.
			Activation.checkLibrary();
		} catch (Exception ex)
		{
			Activation.handleActivationFailure(ex, false);
		}

		if ("ninja".equals(mode))
		{
			applyNinjaDefaults();
		}
		else
		{
			BookMapLaunchDialog dialog = new BookMapLaunchDialog();
			dialog.setLocationRelativeTo(null);
			// The dialog is shown after a one-second pause; an interrupted sleep is ignored.
			try
				{ Thread.sleep(1000); }
			catch (Exception e)
				{}
			dialog.setVisible(true);
			// Cancelling the dialog ends the JVM with status 0, which also runs the MainThread
			// shutdown hook registered above.
			if (!dialog.confirmed)
			{
				System.exit(0);
			}

			// When a generate_error setting exists, startup throws a RuntimeException carrying its
			// text, right after the dialog is confirmed.
			final String crashMessage = AppSettings.getGeneral2("generate_error");
			if (crashMessage != null)
			{
				throw new RuntimeException(crashMessage);
			}

			BuildInfo.ninjaLicensed = dialog.brokerageRadio.isSelected();
			BuildInfo.ninjaRecording = dialog.recordCheckBox.isSelected();

			mode = selectedMode(dialog);
		}

		// Set before replay may turn into "rand" below, so both replay and rand start with enabled
		// false.
		BuildInfo.enabled = !mode.equals("replay");

		// For example, a replay choice with virtual parameters becomes "rand", which createTrader
		// maps to RandomStrategy.
		if (mode.equals("replay") && RandomStrategy.hasVirtualParams())
			{
			mode = "rand";
			}
		BuildInfo.installDir = mode;

		// The key is built from the mode, e.g. "cqg" reads "cqg_workspace_file"; the value may be
		// null when the setting is absent.
		final String inputFolder = AppSettings.getGeneral2(mode + "_workspace_file");
		AppSettings.touchSetting(inputFolder);

		final String launchMode = mode;
		// Only a ninja start carries a second argument, e.g. "ninja@TWS" gives "TWS"; every other
		// case passes an empty path.
		final String launchInputPath = mode.equals("ninja") && args.length > 1? args[1] : "";
		// LaunchTask runs on the event thread after launch has returned.
		SwingUtilities.invokeLater(new LaunchTask(launchMode, launchInputPath));

		if ("ninja".equals(mode))
		{
			applyNinjaDefaults();
			new LicenseCheckWorker2().execute();
		}
		return null;
	}

	/**
	 * The mode for the dialog's choice; a replay choice also sets the feed name.
	 */
	public static String selectedMode(BookMapLaunchDialog dialog)
	{
		String mode;
			if (dialog.replayRadio.isSelected())
				{
				mode = "replay";
				feedName = (String) dialog.replayCombo.getSelectedItem();
				}
			else
				{
				final String platform = dialog.getSelectedPlatform();
				if ("CQG Trader / CQG Integrated Client".equals(platform))
					{
					mode = "cqg";
					}
				else if ("Interactive Brokers TWS".equals(platform))
					{
					mode = "realtime";
					}
				else if ("S5 Trader".equals(platform))
					{
	                mode = "oec";
					}
				else if ("TT API".equals(platform))
					{
					mode = "tt";
					}
				else if ("TransAct".equals(platform))
					{
					mode = "ta";
					}
				else if ("CQG Continuum".equals(platform))
					{
					mode = "cqg_web";
					}
				else if ("IQFeed".equals(platform))
					{
					mode = "iqfeed";
					}
				else if ("Rithmic".equals(platform))
					{
					mode = "rithmic";
					}
			else
				{
				mode = "replay";
				}
				}
		return mode;
	}

	private static void applyNinjaDefaults()
	{
		BuildInfo.enabled = true;
		BuildInfo.ninjaLicensed = false;
		// Recording is on only when the setting is exactly "1"; a missing or other value leaves it
		// off, and ninjaLicensed is always reset to false.
		BuildInfo.ninjaRecording = "1".equals(AppSettings.getGeneral2("ninja_data_record"));
	}

	/**
	 * Accepts the modes produced by selectedMode plus "ninja" and "rand"; any other string returns
	 * null. inputFolder is read only in ninja mode.
	 */
	public static AppModel createTrader(String mode, String inputFolder)
	{
		AbstractBookMap trader = null;

		if (mode.equals("realtime"))
		{
			trader = new IbBrokerAdapter();
		}
		else if (mode.equals("replay"))
		{
			if (feedName.equals("Nasdaq TotalView ITCH"))
				trader = new CsvFeedOpener();
			else if (feedName.equals("Nanotick"))
				trader = new NanotickFeedOpener();
			else
				trader = new FeedReplay();
		}
		else if (mode.equals("tt"))
		{
			trader = new TtAdapter();
		}
		else if (mode.equals("ta"))
		{
			trader = new TaAdapter();
		}
		else if (mode.equals("oec"))
		{
			trader = new Book_Trader_S5();
		}
		else if (mode.equals("cqg"))
		{
			// cqg uses ScreenshotBookTrader only when enable_bsg is "1"; cqg_web always takes the
			// Book_Trader_CQG(false) branch.
			if ("1".equals(AppSettings.getGeneral2("enable_bsg")))
			{
				trader = new ScreenshotBookTrader();
			}
			else
			{
				trader = new Book_Trader_CQG(true);
			}
		}
		else if (mode.equals("cqg_web"))
		{
			trader = new Book_Trader_CQG(false);
		}
		else if (mode.equals("ninja"))
		{
			trader = new Book_Trader_Ninja(inputFolder);
		}
		else if (mode.equals("iqfeed"))
		{
			trader = new IqFeedProvider();
		}
		else if (mode.equals("rithmic"))
		{
			trader = new RithmicBookFeed();
		}
		else if (mode.equals("rand"))
		{
			trader = new RandomStrategy();
		}

		return trader;
	}

	public static BookMapFrame setSession(BookMapFrame fsession)
	{
		// Returns the value just stored, so the caller can chain on it.
		return session = fsession;
	}

	public static String getFeedName()
	{
		return feedName;
	}

	public static BookMapFrame getSession()
	{
		return session;
	}
}
