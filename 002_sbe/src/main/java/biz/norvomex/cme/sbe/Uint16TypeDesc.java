/*
 * Unsigned 16-bit integer field, two bytes on the wire, read and written with absolute ByteBuffer
 * calls so the buffer position is untouched and the byte order is whatever the buffer is set to.
 * Reads widen to a non-negative int and writes keep only the low 16 bits. A constant field returns
 * its XML value and ignores writes, and an optional nullValue attribute marks the value that
 * isValid and getString treat as null. Only integer and char kinds are supported; others throw
 * UnsupportedOperationException.
 */
package biz.norvomex.cme.sbe;

import biz.norvomex.util.ScaledDecimal;

import java.nio.ByteBuffer;

import org.w3c.dom.Element;

public class Uint16TypeDesc extends SimpleTypeDesc {
	/**
	 * constantValue is set only for constant presence and nullValue only when the nullValue
	 * attribute is present; both stay null otherwise.
	 */
	private final Integer constantValue;
	private final Integer nullValue;

	@Override
	public String toString() {
		String result = "Simple Type Uint16, name=" + this.name + "; presence=" + this.presence + ";";
		if (constantValue != null)
			result += " value=" + constantValue + ";";
		if (nullValue != null)
			result += " nullvalue=" + nullValue + ";";
		if(!description.isEmpty())
			result = result + " desc=" + description;
		return result;
	}

	/**
	 * Builds a required, non-constant type with no null marker, for types not taken from XML.
	 */
	Uint16TypeDesc(String name, String description, String fixUsage) {
		super(name, description, fixUsage, 2, Presence.Required);
		this.constantValue = null;
		this.nullValue = null;
	}

	Uint16TypeDesc(Element xmlNode) {
		super(xmlNode, 2);
		if (this.presence == Presence.Constant) {
			// Empty or non-numeric text makes parseInt throw NumberFormatException.
			constantValue = Integer.parseInt(xmlNode.getTextContent());
		} else {
			constantValue = null;
		}

		final String nullValue = xmlNode.getAttribute("nullValue");
		this.nullValue = nullValue.isEmpty() ? null : Integer.parseInt(nullValue);
	}

	@Override
	final int getInt(final ByteBuffer reader,int offset) {
		if (presence == Presence.Constant) {
			return constantValue;
		} else {
			// The mask undoes sign extension: bytes 0xFFFF read as short -1 become 65535.
			return reader.getShort(offset) & 0xffff;
		}
	}

	@Override
	final long getLong(final ByteBuffer reader, int offset) {
		return getInt(reader, offset);
	}

	@Override
	final ScaledDecimal getScaledDecimal(final ByteBuffer reader,int offset) {
		return new ScaledDecimal(getInt(reader, offset), 0);
	}

	@Override
	final String getString(final ByteBuffer reader,int offset) {
		final int value = getInt(reader, offset);
		// When the value equals the configured nullValue the field reads as empty text, so with
		// nullValue 65535 and wire bytes 0xFFFF the result is "".
		if (isValid(value)) {
			return "";
		} else {
			return Integer.toString(value);
		}
	}

	@Override
	final char getChar(final ByteBuffer reader, int offset) {
		throw new UnsupportedOperationException("Cannot implicitly convert int to char.");
	}

	@Override
	final CompositeValue getCompositeValue(final ByteBuffer reader,int offset) {
		throw new UnsupportedOperationException("Cannot implicitly convert int to composite value.");
	}

	@Override
	final MaturityMonthYear getMaturityMonthYear(final ByteBuffer reader, int offset) {
		throw new UnsupportedOperationException("Cannot implicitly convert ScaledDecimal to MaturityMonthYear.");
	}

	@Override
	final UtcTimestamp getUtcTimestamp(ByteBuffer reader, int offset) {
		throw new UnsupportedOperationException("Cannot implicitly convert " + this.name + " to UtcTimestamp.");
	}

	@Override
	final boolean isValid(int value) {
		// True only when a nullValue was configured and equals value; with no nullValue every
		// value gives false.
		final Integer nval = this.nullValue;
		if (nval != null && nval.intValue() == value) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	final boolean isValid(long value) {
		final Integer nval = this.nullValue;
		// The int null marker is widened to long for the comparison, so a long outside the int
		// range never matches.
		if (nval != null && nval.intValue() == value) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	final boolean isValid(String value) {
		throw new UnsupportedOperationException("Cannot implicitly convert String to int.");
	}

	@Override
	final boolean isValid(ScaledDecimal value) {
		throw new UnsupportedOperationException("Cannot implicitly convert ScaledDecimal to int.");
	}

	@Override
	final boolean isValid(MaturityMonthYear value) {
		throw new UnsupportedOperationException("Cannot implicitly convert MaturityMonthYear to int.");
	}

	@Override
	final boolean isValid(UtcTimestamp value) {
		throw new UnsupportedOperationException("Cannot implicitly convert UtcTimestamp to int.");
	}

	@Override
	final boolean isInRange(int value) {
		// Since getInt masks to 16 bits, wire data always passes; only a constant outside 0..65535
		// can fail.
		if (value >= 0 && value <= 0xffff)
			return true;

		return false;
	}

	@Override
	final void checkValue(final ByteBuffer reader, int offset) {
		if (isInRange(getInt(reader, offset)) == false)
			throw new RuntimeException("Check is failed for type " + this.name + " at offset #" + offset);
	}

	@Override
	final void setInt(ByteBuffer writer, int offset, int value) {
		if(presence == Presence.Constant)
			return;

		// The cast keeps the low 16 bits, so 70000 is written as 4464 (70000 - 65536).
		writer.putShort(offset, (short)value);
	}

	@Override
	void writeLongValue(ByteBuffer reader, int offset, long value) {
		if(presence == Presence.Constant)
			return;

		// The mask keeps the low 32 bits and the short cast then keeps the low 16, giving the same
		// bytes as a plain cast.
		reader.putShort(offset, (short)(value & 0x0000_0000_ffffL) );
	}

	@Override
	final void setChar(ByteBuffer writer, int offset, char value) {
		if (presence == Presence.Constant)
			return;

		writer.putShort(offset, (short)value);
	}

	@Override
	final void setString(ByteBuffer writer, int offset, String value) {
		throw new UnsupportedOperationException("Cannot implicitly convert String to byte.");
	}

	@Override
	final void setScaledDecimal(ByteBuffer writer, int offset, ScaledDecimal value) {
		throw new UnsupportedOperationException("Cannot implicitly convert ScaledDecimal to byte.");
	}

	@Override
	final void setMaturityMonthYear(ByteBuffer writer, int offset, MaturityMonthYear value) {
		throw new UnsupportedOperationException("Cannot implicitly convert MaturityMonthYear to byte.");
	}

	@Override
	final void setUtcTimestamp(ByteBuffer writer, int offset, UtcTimestamp value) {
		throw new UnsupportedOperationException("Cannot implicitly convert UtcTimestamp to uint16.");
	}
}
