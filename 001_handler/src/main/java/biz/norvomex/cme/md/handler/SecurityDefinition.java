/*
 * Wraps a decoded definition message and reads its fields by numeric tag on each call. It also
 * holds mutable session values (high, low, price increment and flags) and the last sequence number
 * and time, which InstrumentBooks.updateTimes writes. The message constructor takes the id from
 * field 48. The id-only constructor leaves the message null, and the field getters need a message
 * to read from.
 */
package biz.norvomex.cme.md.handler;

import biz.norvomex.cme.sbe.FieldNotFoundException;
import biz.norvomex.cme.sbe.Message;
import biz.norvomex.cme.sbe.refTypes.RefDecimal;
import biz.norvomex.util.ScaledDecimal;

final class SecurityDefinition implements ISecurityDefinition {
	/**
	 * Null when the definition was built from the id alone.
	 */
	private Message message;
	private int securityId;
	private ScaledDecimal sessionHighPrice;
	private ScaledDecimal sessionLowPrice;
	private ScaledDecimal minPriceIncrement;
	private int flags;
	/**
	 * Written together with lastTime by InstrumentBooks.updateTimes, which also keeps its own
	 * copies.
	 */
	private long lastSeqNum;
	private long lastTime;

	SecurityDefinition(Message definition) throws FieldNotFoundException {
		this.message = definition;
		// Construction can fail with FieldNotFoundException, which getInteger declares, when field
		// 48 is read.
		this.securityId = definition.getInteger(48);
	}

	SecurityDefinition(int securityId) {
		this.securityId = securityId;
	}

	@Override
	public final int getSecurityId() {
		return securityId;
	}

	@Override
	public final String getSymbol() throws FieldNotFoundException {
		return message.getString(55);
	}

	@Override
	public final String getSecurityGroup() throws FieldNotFoundException {
		return message.getString(1151);
	}

	@Override
	public final String getAsset() throws FieldNotFoundException {
		return message.getString(6937);
	}

	@Override
	public final ScaledDecimal getDisplayFactor() throws FieldNotFoundException {
		return message.getDecimal(9787);
	}

	@Override
	public final ScaledDecimal getUnitOfMeasureQty() throws FieldNotFoundException {
		RefDecimal result = new RefDecimal();
		// Unlike the other field getters, this one uses tryGet, which reports whether field 1147
		// was read; when it was not, null is returned instead of the holder's value.
		if (message.tryGet(1147, result))
			return result.value;
		return null;
	}

	@Override
	public final String getUnitOfMeasure() throws FieldNotFoundException {
		return message.getString(996);
	}

	@Override
	public final String getCFICode() throws FieldNotFoundException {
		return message.getString(461);
	}

	@Override
	public final Message getDefinition() {
		return message;
	}

	final ScaledDecimal getSessionHighPrice() {
		return sessionHighPrice;
	}

	final void setSessionHighPrice(ScaledDecimal sessionHighPrice) {
		this.sessionHighPrice = sessionHighPrice;
	}

	final ScaledDecimal getSessionLowPrice() {
		return sessionLowPrice;
	}

	final void setSessionLowPrice(ScaledDecimal sessionLowPrice) {
		this.sessionLowPrice = sessionLowPrice;
	}

	final ScaledDecimal getMinPriceIncrement() {
		return minPriceIncrement;
	}

	final void setMinPriceIncrement(ScaledDecimal minPriceIncrement) {
		this.minPriceIncrement = minPriceIncrement;
	}

	final long getLastSeqNum() {
		return lastSeqNum;
	}

	final void setLastSeqNum(long lastSeqNum) {
		this.lastSeqNum = lastSeqNum;
	}

	final long getLastTime() {
		return lastTime;
	}

	final void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	final int getFlags() {
		return flags;
	}

	final void setFlags(int flags) {
		this.flags = flags;
	}

	/**
	 * Clears only the session high and low, price increment and flags; the message, id, last
	 * sequence number and last time survive.
	 */
	final void reset() {
		this.sessionHighPrice = null;
		this.sessionLowPrice = null;
		this.minPriceIncrement = null;
		this.flags = 0;
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder("SecurityDefinition [");
		sb.append("SecurityId=").append(getSecurityId());
		// Omitted for an id-only definition, whose message is null.
		if (message != null)
			sb.append(", Definition=").append(message);
		sb.append(']');
		return sb.toString();
	}
}
