/*
 * Fixed-length character field of length bytes at a given offset. Reads strip trailing zero bytes
 * and writes pad with zeros up to length, so values shorter than the field round-trip. A constant
 * field takes its value from the XML text, occupies no wire bytes, returns that text on read and
 * ignores writes. Integer, char, decimal and date values are written by formatting them as text
 * first, while other reads and most checks throw UnsupportedOperationException.
 */
package biz.norvomex.cme.sbe;

import biz.norvomex.util.ScaledDecimal;

import java.nio.ByteBuffer;

import org.w3c.dom.Element;

public class StringTypeDesc extends SimpleTypeDesc {
	public final int length;

	private final String constantValue;

	@Override
	public String toString() {
		String result = "Simple Type Char[" + length + "], name=" + this.name + "; presence=" + this.presence + ";";

		if( constantValue != null )
			result += " value=" + constantValue + "; ";
		if( !description.isEmpty() )
			result += " desc=" + description;
		return result;
	}

	StringTypeDesc(Element xmlNode) {
		// create only reaches here with a non-empty length other than 1, and an absent length
		// would make parseInt throw.
		super(xmlNode, Integer.parseInt(xmlNode.getAttribute("length")));

		this.length = Integer.parseInt(xmlNode.getAttribute("length"));

		if (presence == Presence.Constant) {
			constantValue = xmlNode.getTextContent();
		} else {
			constantValue = null;
		}
	}


	@Override
	final String getString(final ByteBuffer reader, int offset) {
		if (presence == Presence.Constant) {
			return constantValue;
		} else {
			// The relative get below advances the reader's position by length, so the buffer is
			// left positioned just past the field.
			reader.position(offset);
			byte bytes[] = new byte[length];
			reader.get(bytes);
			// strip trailing zero padding
			int l = length;
			// For bytes E,S,0,0,0,0 with length 6, l stops at 2 and the result is "ES"; zero bytes
			// inside the text are kept.
			for (; l > 0 && bytes[l - 1] == 0; --l)
				;
			// Decodes with the platform default charset.
			return new String(bytes, 0, l);
		}
	}

	@Override
	final int getInt(final ByteBuffer reader,int offset) {
		throw new UnsupportedOperationException("Cannot implicitly convert string to int.");
	}

	@Override
	final long getLong(final ByteBuffer reader,int offset) {
		throw new UnsupportedOperationException("Cannot implicitly convert string to long.");
	}

	@Override
	final char getChar(final ByteBuffer reader,int offset) {
		throw new UnsupportedOperationException("Cannot implicitly convert string to char.");
	}

	@Override
	final ScaledDecimal getScaledDecimal(final ByteBuffer reader,int offset) {
		throw new UnsupportedOperationException("Cannot implicitly convert string to ScaledDecimal.");
	}

	@Override
	final CompositeValue getCompositeValue(final ByteBuffer reader,int offset) {
		throw new UnsupportedOperationException("Cannot implicitly convert string to composite value.");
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
		throw new UnsupportedOperationException("Cannot implicitly convert int to String.");
	}

	@Override
	final boolean isValid(long value) {
		throw new UnsupportedOperationException("Cannot implicitly convert long to String.");
	}

	@Override
	final boolean isValid(ScaledDecimal value) {
		throw new UnsupportedOperationException("Cannot implicitly convert ScaledDecimal to String.");
	}

	@Override
	final boolean isValid(String value) {
		// Only null counts as valid here; any non-null string gives false.
		if(value == null) {
			return true;
		} else {
			return false;
		}
	}


	@Override
	final boolean isValid(MaturityMonthYear value) {
		throw new UnsupportedOperationException("Cannot implicitly convert MaturityMonthYear to String.");
	}

	@Override
	final boolean isValid(UtcTimestamp value) {
		throw new UnsupportedOperationException("Cannot implicitly convert UtcTimestamp to String.");
	}

	@Override
	final boolean isInRange(int value) {
		throw new UnsupportedOperationException("Cannot check integer value as String.");
	}

	@Override
	final void checkValue(final ByteBuffer reader, int offset) {
		// For a non-constant field this cannot fail, since new String never yields null.
		final String value = getString(reader, offset);
		if(value == null)
			throw new RuntimeException("Check is failed for type " + this.name + " at offset #" + offset);
	}

	@Override
	final void setInt(ByteBuffer writer,int offset, int value) {
		// Writes the decimal text, so 42 becomes bytes '4','2' followed by zero padding.
		setString(writer, offset, Integer.toString(value));
	}

	@Override
	void writeLongValue(ByteBuffer reader,int offset, long value) {
		setString(reader, offset, Long.toString(value));
	}

	@Override
	final void setChar(ByteBuffer writer,int offset, char value) {
		setString(writer, offset, Character.toString(value));
	}

	@Override
	final void setString(ByteBuffer writer, int offset, String value) {
		if (presence == Presence.Constant)
			return;

		// Positions the buffer and then writes relatively, so the position ends at offset +
		// length.
		writer.position(offset);

		String input = value;
		byte[] output = new byte[length];

		for (int i = 0, len = length; i < len; ++i) {
			// Characters beyond length are dropped and each char keeps only its low 8 bits; "ESZ4"
			// with length 6 becomes E,S,Z,4,0,0.
			if (i < input.length())
				output[i] = (byte) input.charAt(i);
			else
				output[i] = 0;
		}

		writer.put(output);
	}

	@Override
	final void setScaledDecimal(ByteBuffer writer, int offset, ScaledDecimal value) {
		setString(writer, offset, value.toString());
	}

	@Override
	final void setMaturityMonthYear(ByteBuffer writer, int offset, MaturityMonthYear value) {
		setString(writer, offset, value.toString());
	}

	@Override
	final void setUtcTimestamp(ByteBuffer writer, int offset, UtcTimestamp value) {
		setString(writer, offset, value.toString());
	}
}
