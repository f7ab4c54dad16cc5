/*
 * Starts the external feed executable, opens admin, level-1 and level-2 socket connections to it,
 * and turns their callbacks into calls on the market sink. Quote, depth and trade events for a
 * symbol are held in a per-symbol queue until the symbol is ready. A symbol is ready once its tick
 * size is set, either from a registered TradeTick when its fundamental line arrives or from
 * sampled prices. PipsMonitor re-checks the time-based case on its own thread. Most methods are
 * synchronized on this object, and PipsMonitor locks it too, so the shared sets and maps change
 * under one monitor.
 */
package velox.bookmap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

public final class IqFeedConnection implements SymbolProvider, Level1Listener, Level2Listener
{
	/**
	 * This is the constructor's sink wrapped in a DepthUpdater. QuoteUpdate, DepthUpdate and
	 * TradeUpdate reach it through this package-visible field.
	 */
	final MarketSink sink;
	/**
	 * Holds symbols whose fundamental line has been passed to addSymbol. Tick-size detection runs
	 * only for these symbols.
	 */
	final Set<String> subscribed = new HashSet<>();
	/**
	 * Holds symbols whose tick size is set. Their updates run at once instead of being queued, and
	 * no more price samples are taken for them.
	 */
	final Set<String> readySymbols = new HashSet<>();
	
	private final String login;
	private final String password;

	/**
	 * Maps each symbol alias to a TradeTick, filled by registerSymbol. A hit in onFundamental sets
	 * the tick size without sampling prices.
	 */
	private Map<String, TradeTick> symbolInfo = new HashMap<String, TradeTick>();
	private AdminConnection adminConnection;
	private Level1Connection level1Connection;
	private Level2Connection level2Connection;
	/**
	 * Updates waiting for their symbol to become ready, capped by runOrQueue at 5000 per symbol.
	 */
	private final Map<String, LinkedList<Runnable>> pendingUpdates = new HashMap<String, LinkedList<Runnable>>();

	/**
	 * Price samples per symbol, taken from depth quotes here and from best quotes in level1Pips,
	 * used to derive a tick size.
	 */
	final Map<String, TickSizeHelper> level2Pips = new HashMap<String, TickSizeHelper>();

	final Map<String, TickSizeHelper> level1Pips = new HashMap<String, TickSizeHelper>();
	/**
	 * Set by onFeedDisconnected, so only a connect that follows a disconnect is reported to the
	 * sink as a reconnection.
	 */
	private boolean reconnecting = false;
	final Thread monitorThread;

	public IqFeedConnection(MarketSink sink, String login, String password)
		throws IqFeedConnectionException, IqConnectLaunchException, IqConnectVersionException
	{
		this.sink = new DepthUpdater(sink);
		this.login = login;
		this.password = password;
		// The thread is created here but started only at the end of launchIqConnect, after all
		// three sockets are open.
		this.monitorThread = new Thread(new PipsMonitor(this));
		launchIqConnect();
	}
	
	@Override
	public final synchronized void unsubscribeSymbol(String symbol)
	{
		try
		{
			level1Connection.unwatchSymbol(symbol);
			level2Connection.unwatchSymbol(symbol);
			// If either unwatch call throws, both sets stay unchanged. Once the symbol is removed,
			// a later fundamental line for it is processed again.
			readySymbols.remove(symbol);
			subscribed.remove(symbol);
		}
		catch (java.io.IOException e)
		{
			Logger2.error("", e);
			throw new RuntimeException(e);

		}
	}

	@Override
	public final synchronized void subscribeSymbol(String symbol)
	{
		try
		{
			// Stale queued updates from an earlier subscription are dropped before the symbol is
			// watched again.
			pendingUpdates.remove(symbol);
			level1Connection.watchSymbol(symbol);
			level2Connection.watchSymbol(symbol);
		}
		catch (java.io.IOException e)
		{
			Logger2.error("", e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public final synchronized void disconnect()
	{
		try
		{
			adminConnection.close();
		}
		catch (java.io.IOException e)
		{
			Logger2.error("", e);
		}

		// Each close has its own try, so a failure on one socket still lets the others close and
		// the monitor be interrupted.
		try
		{
			level1Connection.close();
		}
		catch (java.io.IOException e)
		{
			Logger2.error("", e);
		}

		try
		{
			level2Connection.close();
		}
		catch (java.io.IOException e)
		{
			Logger2.error("", e);
		}

		monitorThread.interrupt();
	}

	/**
	 * SneakyThrows lets the checked exceptions rethrown below leave this method without a throws
	 * clause; the constructor declares them.
	 */
	@SneakyThrows
	private synchronized void launchIqConnect()
	{
		try
		{
			// arguments are passed separately so that login and password cannot add further options
			List<String> command = new ArrayList<String>(Arrays.asList("IQConnect.exe", "-product",
				"YOUR_IQFEED_PRODUCT_ID", "-version", "0.1.0.0"));

			if (!this.login.isEmpty())
			{
				command.add("-login");
				command.add(this.login);
			}

			if (!this.password.isEmpty())
			{
				command.add("-password");
				command.add(this.password);
			}

			try
			{
				Runtime.getRuntime().exec(command.toArray(new String[0]));
			}
			catch (IOException e)
			{
				throw new IqConnectLaunchException(e);
			}

			// The admin connection is opened first, and its onConnected blocks until a connected
			// state is read. Only then are the level-1 and level-2 sockets opened.
			adminConnection = new AdminConnection(this);
			adminConnection.connect();

			level1Connection = new Level1Connection(this);
			level1Connection.connect();

			level2Connection = new Level2Connection(this);
			level2Connection.connect();

			monitorThread.start();
		}
		catch (velox.bookmap.IqConnectLaunchException | velox.bookmap.IqConnectVersionException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new IqFeedConnectionException(e);
		}
	}

	/*
	 * IQFeed callbacks
	 */
	@Override
	public final synchronized void onFundamental(String symbol, String description)
	{
		// A repeated fundamental line for a symbol already added is ignored, so addSymbol runs
		// once per subscription.
		if (subscribed.contains(symbol)) return;

		subscribed.add(symbol);
		sink.addSymbol(symbol, description, "");

		// With a registered TradeTick the symbol becomes ready at once: the tick's price and
		// quantity become the tick size and size multiplier, and queued updates are replayed in
		// arrival order. Without one, readiness waits for computePips.
		if (symbolInfo.containsKey(symbol))
		{
			TradeTick tick = symbolInfo.get(symbol);
			sink.setTickSize(symbol, tick.price, tick.quantity);
			LinkedList<Runnable> queuedTasks = pendingUpdates.remove(symbol);
			if (queuedTasks != null)
			{
				for (Runnable action : queuedTasks)
				{
					action.run();
				}
			}
			readySymbols.add(symbol);
		}
	}

	@Override
	public final void onMessage(String text)
	{
		// Unsynchronized, as it only forwards the line's text to the sink as a symbol to clear.
		sink.clearSymbol(text);
	}

	/**
	 * Folds findCommonStep over the absolute sampled prices, starting from the first one, to get a
	 * step that fits them all. It passes 0.1 raised to the helper's size as minSize, so size 2
	 * gives 0.01. It then replays queued updates in order and marks the symbol ready.
	 */
	private synchronized void computePips(Map<String, TickSizeHelper> levelData, String symbol)
	{
		TickSizeHelper pipsHelper = levelData.get(symbol);
		if (pipsHelper.prices.size() < 2) throw new RuntimeException("Can't detect pips when there are less then 2 levels");
		double minSize = Math.pow(.1, pipsHelper.size);
		double currentPips = Math.abs(pipsHelper.prices.first());
		for (double price : pipsHelper.prices)
		{
			currentPips = pipsHelper.findCommonStep(Math.abs(price), currentPips, minSize);
		}
		// Unlike the TradeTick path, a detected step always uses a size multiplier of 1.0.
		sink.setTickSize(symbol, currentPips, 1.0);

		LinkedList<Runnable> queuedTasks = pendingUpdates.get(symbol);
		if (queuedTasks != null)
		{
			for (Runnable action : queuedTasks)
			{
				action.run();
			}
			pendingUpdates.remove(symbol);
		}
		readySymbols.add(symbol);
	}

	@Override
	public final synchronized void onBestQuote(String symbol, boolean isBid, double price, long quantity, int precision)
	{
		addPipSample(level1Pips, symbol, price, precision);
		runOrQueue(symbol, new QuoteUpdate(this, symbol, isBid, price, quantity));
	}

	@Override
	public final synchronized void onLevel2Quote(String symbol, boolean isBid, double price, int precision, long quantity, int pos,
													boolean isImplied)
	{
		addPipSample(level2Pips, symbol, price, precision);
		runOrQueue(symbol, new DepthUpdate(this, symbol, isBid, price, quantity, pos, isImplied));
	}

	@Override
	public final synchronized void onLastTrade(String symbol, double price, long quantity, boolean isBuy)
	{
		runOrQueue(symbol, new TradeUpdate(this, symbol, price, quantity, isBuy));
	}

	/**
	 * Runs the update now if the symbol is ready, and otherwise appends it to the symbol's queue,
	 * creating the queue on first use. This method takes no lock itself; every caller is
	 * synchronized.
	 */
	private void runOrQueue(String symbol, Runnable action)
	{
		if (readySymbols.contains(symbol))
		{
			action.run();
		}
		else
		{
			LinkedList<Runnable> queue = pendingUpdates.get(symbol);
			if (queue == null)
			{
				queue = new LinkedList<Runnable>();
				pendingUpdates.put(symbol, queue);
			}

			// Once a queue holds 5000 entries, later updates are dropped. The error is logged
			// once, when the size is 4999 just before the 5000th entry is added.
			if (queue.size() < 5000)
			{
				if (queue.size() == 4999) Logger2.error("too many postponed updates accumulated in IqFeedConnection for symbol " + symbol);
				queue.add(action);
			}
		}
	}

	@Override
	public final synchronized void onConnectionLost()
	{
		// Any of the three connections can call this from its reader thread. The error is shown
		// modally before the application is told to exit.
		sink.showSymbolError("Connection to IQConnect lost.\r\nBookMap will exit now.", true, true);
		sink.exitApplication();
	}

	@Override
	public final synchronized void onFeedConnected()
	{
		if (reconnecting)
		{
			sink.onFeedReconnected();
		}

		reconnecting = false;
	}

	@Override
	public final synchronized void onFeedDisconnected()
	{
		sink.onFeedDisconnected();
		reconnecting = true;
	}

	private synchronized void addPipSample(Map<String, TickSizeHelper> levelData, String symbol, double price, int precision)
	{
		// Sampling stops once the symbol is ready. Each sample triggers a readiness check right
		// away, so a tenth sample can make a subscribed symbol ready without waiting for
		// PipsMonitor.
		if (readySymbols.contains(symbol)) return;
		TickSizeHelper pipsHelper = levelData.get(symbol);
		if (pipsHelper == null)
		{
			pipsHelper = new TickSizeHelper();
			levelData.put(symbol, pipsHelper);
		}

		// size is the minimal size that can be preserved across all of the prices received for a given symbol
		pipsHelper.size = Math.max(pipsHelper.size, Math.min(TickSizeHelper.getPrecision(price), precision));
		pipsHelper.prices.add(price);
		maybeComputePips(symbol, levelData);
	}

	synchronized void maybeComputePips(String symbol, Map<String, TickSizeHelper> levelData)
	{
		TickSizeHelper pipsHelper = levelData.get(symbol);
		if (pipsHelper == null) return;
		boolean pass1 = pipsHelper.prices.size() >= 10;
		// pass1 needs at least 10 samples, pass2 needs the helper to be more than 15,000,000,000
		// ns old by NanoClock, and pass3 needs at least 2 samples. For example, 3 samples after 20
		// seconds qualify, but 3 samples after 5 seconds do not.
		boolean pass2 = pipsHelper.creationTime + 15000000000L < NanoClock.currentNanos();
		boolean pass3 = pipsHelper.prices.size() >= 2;
		// Only subscribed symbols qualify, so samples that arrive before the fundamental line just
		// pile up.
		if (subscribed.contains(symbol) && (pass1 || (pass2 && pass3)))
		{
			computePips(levelData, symbol);
		}
	}

	@Override
	public final void onError(String symbol)
	{
		sink.showSymbolError(symbol, true, false);
	}

	@Override
	public final void registerSymbol(TradeTick symbolInfo)
	{
		// Every "|"-separated alias, with non-breaking spaces removed and trimmed, maps to the
		// same TradeTick, and empty aliases are skipped. For example, "AB| CD" registers "AB" and
		// "CD".
		for (String sym : symbolInfo.symbol.split("\\|"))
		{
			String compact = sym.replaceAll("\u00A0", "").trim();
			if (compact == null || compact.isEmpty()) continue;
			this.symbolInfo.put(compact, symbolInfo);

		}
	}
}
