package velox.bookmap;

import javax.swing.JOptionPane;

/**
 * Default handler of uncaught exceptions: logs the failure, tells the user and ends the process
 * with status 1, which runs the exit tasks through the shutdown hook.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Main window of the session, parent of the error message; null before it opens.
	 */
	private static volatile BookMapFrame shutdownTarget;

	public static void installHandler() {
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
	}

	public static void setShutdownTarget(BookMapFrame frame) {
		shutdownTarget = frame;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		Logger2.error("Uncaught exception in thread " + (thread == null ? "-" : thread.getName()), e);
		try {
			JOptionPane.showMessageDialog(shutdownTarget,
					"The application has stopped after an unexpected error:\n" + e + "\n\nLog file: " + Logger2.getFileName(),
					"Error - " + ActivationDialogs.applicationName, JOptionPane.ERROR_MESSAGE);
		} catch (Throwable t) {
			Logger2.error("Can't show the error message", t);
		}
		System.exit(1);
	}
}
