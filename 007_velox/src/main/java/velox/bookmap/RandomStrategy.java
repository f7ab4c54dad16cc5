package velox.bookmap;

/**
 * Book feed registered under the "Random" prefix. Each feed name gets its own
 * instrument, which receives depth, trade and order updates.
 */
public final class RandomStrategy extends AbstractBookMap implements OrderListener2, BookSink {
	private ListenerRegistry registry = new ListenerRegistry(this);

	public RandomStrategy() {
		new StopOrderTracker(this);
	}

	public static boolean hasVirtualParams() {
		String param = AppSettings.getGeneral2("virtual_params");
		if (param != null) {
			// Side effect: the parsed value becomes ListenerRegistry.nextId. A non-numeric setting
			// throws NumberFormatException, and only a positive value returns true.
			ListenerRegistry.nextId = Integer.parseInt(param);
			return ListenerRegistry.nextId > 0;
		}
		return false;
	}

	@Override
	public final String getFeedPrefix() {
		return "Random";
	}

	@Override
	public final boolean accepts(double ignored) {
		return true;
	}

	@Override
	public final void subscribe(String name, String ignored, String symbol) {
		registry.put(name);
	}

	@Override
	public final void onConnect() {
		String names[] = instrumentIds.names();
		for (int i = 0; i < names.length; i++) {
			String name = names[i];
			unsubscribe(name);
		}
	}

	@Override
	public final void connect() {
		for (AbstractEventSource handler : registry.values()) {
			handler.stop();
		}
	}

	@Override
	public final void disconnect() {
		for (AbstractEventSource handler : registry.values()) {
			handler.start3();
		}
	}

	@Override
	public final void unsubscribe(String feedName) {
		AbstractEventSource handler = registry.remove(feedName);
		handler.stop();
		OrderManager l = this.getInstrument(feedName);
		removeInstrument(l.accountId);
	}

	@Override
	public final void onRange(String symbol, double tickValueUSD, double tickPrice) {
		int instrumentId = instrumentIds.getOrAssignId(symbol);
		OrderManager l = new SimpleInstrument(symbol, instrumentId, "RAND", "FUT");

		// Because accountId equals the symbol, removeInstrument and host.addInstrument are keyed
		// by symbol.
		l.accountId = symbol;
		l.symbol = symbol;

		this.attach(l);

		// set default values
		l.tickValue = tickValueUSD;
		l.tickSize = tickPrice;
		l.resetStats();
		Logger2.info("contractDetails", l.instrumentId, l.accountId, tickValueUSD, tickPrice);

		// add to hashmaps
		instruments.put(instrumentId, l);

		// notify host of the new instrument
		host.addInstrument(l.accountId);

	}

	private int updateCount = 0;

	@Override
	public final void updateLevel(final String instrument, final int op, final boolean isBid, final int pricePos,
			final int size) {
		// This counts updates for unknown instruments too, because it runs before the lookup.
		updateCount++;
		OrderManager l = getInstrument(instrument);
		if (l == null) {
			return;
		}
		final long sequence = NanoClock.currentNanos();
		// Op codes are 0 for the top of book, 1 for a level total and 2 for a trade. Any other op is
		// ignored but still counted. Quote and trade prices are scaled by tickValue; for example, a
		// tickValue of 0.25 with a pricePos of 400 gives 100.0. Levels pass the raw pricePos, in ticks.
		switch (op) {
		case 0: {
			l.updateQuote(sequence, isBid, l.tickValue * pricePos, size);
			break;
		}
		case 1: {
			l.applyLevel(sequence, isBid, pricePos, size);
			break;
		}
		case 2: {
			// Bids map to +1 and asks map to -1.
			int orderType = isBid ? +1 : -1;
			l.onTrade(sequence, l.tickValue * pricePos, size, orderType);
			break;
		}
		}
	}

	@Override
	public final void flush(String name) {
		OrderManager l = getInstrument(name);
		if (l == null) {
			return;
		}
		OrderManager.noop();
	}

	@Override
	public final void fini() {
		onConnect();
		Logger2.info("num updates: ", updateCount);
	}

	@Override
	public final void exitApplication() {
	}

	@Override
	public final String formatLabel(String symbol, double price, int depth) {
		return PriceFormatter.format(symbol, price, depth);
	}
}
