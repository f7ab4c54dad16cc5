/*
 * Holds per-instrument state: a regular and an implied order book built lazily on first request, a
 * consolidated book built over both, the security definition, the latest update time and sequence
 * number, and flags for which feed has delivered data. updateTimes stores the time and sequence
 * and copies them onto the definition. It also pushes them into the combined book once that
 * exists, and getCombinedBook pushes the current pair when it first builds it. reset clears the
 * books and zeroes the time and sequence but keeps the definition, tags, depths and feed flags.
 */
package biz.norvomex.cme.md.handler;

final class InstrumentBooks {
	private final int instrumentId;
	private String symbol;
	private String primaryTag;
	private String secondaryTag;
	private SecurityDefinition definition;
	private OrderBookImpl regularBook;
	/**
	 * Depth used when the regular book is first built; setDepths passes later changes on to a book
	 * that already exists.
	 */
	private int regularDepth;
	private OrderBookImpl impliedBook;
	private int impliedDepth;
	private ConsolidatedOrderBook combinedBook;
	private long lastUpdateTime;
	private long lastSeqNum;
	private boolean feedAReceived;
	private boolean feedBReceived;

	public InstrumentBooks(final String symbol, final int instrumentId, final SecurityDefinition def, int regularDepth, int impliedDepth) {
		lastUpdateTime = 0;
		lastSeqNum = 0;
		this.symbol = symbol;
		this.instrumentId = instrumentId;
		this.definition = def;
		this.regularDepth = regularDepth;
		this.impliedDepth = impliedDepth;
	}

	public final int getInstrumentId() {
		return instrumentId;
	}

	public final String getPrimaryTag() {
		return primaryTag;
	}

	public final void setPrimaryTag(String tag) {
		this.primaryTag = tag;
	}

	public final String getSecondaryTag() {
		return secondaryTag;
	}

	public final void setSecondaryTag(String tag) {
		this.secondaryTag = tag;
	}

	public final OrderBookImpl getRegularBook() {
		// Built on the first call with the current depth and definition; setDefinition only
		// changes this class's field, not books already built.
		if (regularBook == null)
			regularBook = new OrderBookImpl(symbol, instrumentId, definition, regularDepth, OrderBookType.REGULAR);
		return regularBook;
	}

	public final OrderBookImpl getImpliedBook() {
		if (impliedBook == null)
			impliedBook = new OrderBookImpl(symbol, instrumentId, definition, impliedDepth, OrderBookType.IMPLIED);
		return impliedBook;
	}

	public final ConsolidatedOrderBook getCombinedBook() {
		if (combinedBook == null) {
			// Building the combined book forces both underlying books into existence.
			combinedBook = new ConsolidatedOrderBook(symbol, getRegularBook(),
					getImpliedBook());
			// Pushes the stored sequence and time at once, because updateTimes only reaches the
			// combined book after it exists.
			applyTimes(combinedBook);
		}
		return combinedBook;
	}

	public final boolean isBefore(long time) {
		// The comparison is strict, so an equal time returns false; after reset, any positive time
		// counts as later.
		if (lastUpdateTime < time)
			return true;
		return false;
	}

	public final void updateTimes(long time, long seq) {
		lastUpdateTime = time;
		lastSeqNum = seq;
		// The definition may be null, since the constructor and setDefinition accept whatever they
		// are given.
		if (definition != null) {
			definition.setLastSeqNum(lastSeqNum);
			definition.setLastTime(lastUpdateTime);
		}
		if (combinedBook != null)
			applyTimes(combinedBook);
	}

	private void applyTimes(ConsolidatedOrderBook book) {
		book.onQuoteEvent(lastSeqNum);
		book.onTradeEvent(lastUpdateTime);
	}

	public final void reset() {
		if (regularBook != null) {
			regularBook.clear2();
		}
		if (impliedBook != null) {
			impliedBook.clear2();
		}
		if (combinedBook != null) {
			combinedBook.clear();
		}
		lastSeqNum = 0;
		lastUpdateTime = 0;
	}

	public final void setDefinition(SecurityDefinition definition) {
		this.definition = definition;
	}

	public final SecurityDefinition getDefinition() {
		return definition;
	}

	public final void setDepths(int regularDepth, int impliedDepth) {
		if (this.regularDepth != regularDepth) {
			this.regularDepth = regularDepth;
			if (this.regularBook != null)
				this.regularBook.setDepth(regularDepth);
		}
		if (this.impliedDepth != impliedDepth) {
			this.impliedDepth = impliedDepth;
			if (this.impliedBook != null)
				this.impliedBook.setDepth(impliedDepth);
		}
		// Trimmed whenever the combined book exists, even if neither depth changed.
		if (this.combinedBook != null)
			this.combinedBook.trimToDepth();
	}

	public final boolean isFeedAReceived() {
		return feedAReceived;
	}

	public final void setFeedAReceived(boolean a) {
		this.feedAReceived = a;
	}

	public final boolean isFeedBReceived() {
		return feedBReceived;
	}

	public final void setFeedBReceived(boolean b) {
		this.feedBReceived = b;
	}

	public final boolean isReceived() {
		// True as soon as either feed has delivered; resetFeeds clears both flags.
		if (feedAReceived || feedBReceived)
			return true;
		return false;
	}

	public final void resetFeeds() {
		this.feedAReceived = false;
		this.feedBReceived = false;
	}
}
