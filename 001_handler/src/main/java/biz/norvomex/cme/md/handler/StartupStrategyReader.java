/*
 * Recovers the startup strategy from a log file by finding the first line that carries either
 * start message and checking it for a strategy setting. If no such line is found, LATE_JOIN stays
 * in force.
 */
package biz.norvomex.cme.md.handler;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;

final class StartupStrategyReader {
	private HandlerStartupStrategy startupStrategy;

	StartupStrategyReader() {
		this.startupStrategy = HandlerStartupStrategy.LATE_JOIN;
	}

	public final HandlerStartupStrategy getStartupStrategy() {
		return startupStrategy;
	}

	public final boolean loadStartupStrategy(String fileLocation) {
		try {
			final String initFeedsMessage = " CmeMdHandler : Starting market data processing";
			final String forwardFeedsMessage = " Handler: Starting market data processing";
			try (FileInputStream fstream = new FileInputStream(fileLocation);
					DataInputStream in = new DataInputStream(fstream);
					BufferedReader br = new BufferedReader(new InputStreamReader(in))) {
				String logLine;
				while ((logLine = br.readLine()) != null) {
					// Only the first matching line is examined, because both branches return true,
					// even when that line names no strategy.
					if (logLine.contains(initFeedsMessage) || logLine.contains(forwardFeedsMessage)) {
						if (logLine.contains("startupStrategy=PreOpening")) {
							startupStrategy = HandlerStartupStrategy.PRE_OPENING;
							return true;
						}
						if (logLine.contains("startupStrategy=PRE_OPENING")) {
							startupStrategy = HandlerStartupStrategy.PRE_OPENING;
						}
						return true;
					}
				}
			}

		} catch (Exception ignored) {
		}
		// Reached when no line matches or when the file cannot be opened or read, since every
		// exception is swallowed.
		return false;
	}
}
