/*
 * Describes a signed 64-bit integer field of a binary message schema, built from an XML schema
 * element, and reads and writes it at absolute offsets of a ByteBuffer in that buffer's byte
 * order. When presence is Constant, the value comes from the element text: getters return it
 * without touching the buffer, and setters write nothing. An optional nullValue attribute gives a
 * sentinel, and getString turns a stored sentinel into an empty string by way of isValid.
 * Conversions to int, char, composite, maturity and timestamp values are refused with
 * UnsupportedOperationException, while int, long, char and timestamp inputs can be written.
 */
package biz.norvomex.cme.sbe;

import biz.norvomex.util.ScaledDecimal;

import java.nio.ByteBuffer;

import org.w3c.dom.Element;

public class Int64TypeDesc extends SimpleTypeDesc
{
    /**
     * Set only for Constant presence and null otherwise, which makes toString leave out the value
     * part.
     */
    private final Long constantValue;
    /**
     * Null when the element has no nullValue attribute, in which case isValid never returns true.
     */
    private final Long nullValue;

    @Override
    public String toString()
    {
        // Parts are appended only when present; description must be non-null here, since isEmpty
        // is called on it.
        String res = "Simple Type Int64, name=" + name + ";" + " presence=" + presence + ";";

        if (constantValue != null)
        {
            res += " value=" + this.constantValue + ";";
        }

        if (nullValue != null)
        {
            res += " nullvalue=" + nullValue + ";";
        }

        if (!description.isEmpty())
        {
            res += " desc=" + description;
        }

        return res;
    }

    /**
     * Passes 8, the width used by every getLong and putLong below.
     */
    Int64TypeDesc(Element xml_node)
    {
        super(xml_node, 8);

        if (presence == Presence.Constant)
        {
            // Long.parseLong throws NumberFormatException for text that is not a plain decimal
            // long, including text with surrounding whitespace.
            constantValue = Long.parseLong(xml_node.getTextContent());
        }
        else
        {
            constantValue = null;
        }

        // DOM getAttribute returns an empty string for a missing attribute, and that case is
        // mapped to no sentinel.
        String value = xml_node.getAttribute("nullValue");
        nullValue = value.isEmpty() ? null : Long.parseLong(value);
    }

    @Override
    final long getLong(final ByteBuffer reader, final int offset)
    {
        if (presence == Presence.Constant)
        {
            // The constant is served from memory, so a constant field reads the same whatever
            // bytes the buffer holds at offset.
            return this.constantValue;
        }
        else
        {
            return reader.getLong(offset);
        }
    }

    @Override
    final ScaledDecimal getScaledDecimal(final ByteBuffer reader, final int offset)
    {
        // Scale 0 keeps the whole long as the unscaled value; for example, a stored 125 becomes
        // 125 with no fractional digits.
        return new ScaledDecimal(getLong(reader, offset), 0);
    }

    @Override
    final int getInt(final ByteBuffer reader, final int offset)
    {
        throw new UnsupportedOperationException("Cannot implicitly convert long to int.");
    }

    @Override
    final char getChar(final ByteBuffer reader, final int offset)
    {
        throw new UnsupportedOperationException("Cannot implicitly convert long to char.");
    }

    @Override
    final CompositeValue getCompositeValue(final ByteBuffer reader, final int offset)
    {
        throw new UnsupportedOperationException("Cannot implicitly convert long to composite value.");
    }

    @Override
    final MaturityMonthYear getMaturityMonthYear(final ByteBuffer reader, final int offset)
    {
        throw new UnsupportedOperationException("Cannot implicitly convert ScaledDecimal to MaturityMonthYear.");
    }

    @Override
    final UtcTimestamp getUtcTimestamp(final ByteBuffer reader, final int offset)
    {
        throw new UnsupportedOperationException("Cannot implicitly convert " + name + " to UtcTimestamp.");
    }

    @Override
    final boolean isValid(final long value)
    {
        // True only when the value equals the declared sentinel; unboxing makes this a numeric
        // comparison, so nullValue 0 and a read 0 give true.
        if ((nullValue != null) && (nullValue == value))
            return true;

        return false;
    }

    @Override
    final boolean isValid(final int value)
    {
        // Widening an int to long is exact, so the same sentinel test applies.
        return isValid((long) value);
    }

    @Override
    final boolean isValid(final String value)
    {
        throw new UnsupportedOperationException("Cannot implicitly convert String to long.");
    }

    @Override
    final boolean isValid(final ScaledDecimal value)
    {
        throw new UnsupportedOperationException("Cannot implicitly convert ScaledDecimal to long.");
    }

    @Override
    final String getString(final ByteBuffer reader, final int offset)
    {
        // Example: with nullValue 0, a stored 0 yields an empty string and a stored 42 yields
        // "42"; without a sentinel, every value is printed.
        final long value = getLong(reader, offset);

        if (isValid(value))
            return "";
        else
            return Long.toString(value);
    }

    @Override
    final boolean isValid(final MaturityMonthYear value)
    {
        throw new UnsupportedOperationException("Cannot implicitly convert MaturityMonthYear to long.");
    }

    @Override
    final boolean isValid(final UtcTimestamp value)
    {
        throw new UnsupportedOperationException("Cannot implicitly convert UtcTimestamp to long.");
    }

    @Override
    final boolean isInRange(final int value)
    {
        // Every int fits in a long, so no int input is out of range.
        return true;
    }

    @Override
    final void checkValue(final ByteBuffer reader, final int offset)
    {
        // nothing.
    }

    @Override
    final void setInt(final ByteBuffer writer, final int offset, final int value)
    {
        // Constant fields are never written; otherwise the int is sign-extended to eight bytes, so
        // -1 sets every byte to 0xFF.
        if (this.presence != Presence.Constant)
            writer.putLong(offset, value);
    }

    @Override
    void writeLongValue(final ByteBuffer writer, final int offset, final long longValue)
    {
        // Writes all eight bytes at the absolute offset, leaving the buffer position unchanged.
        if (this.presence != Presence.Constant)
            writer.putLong(offset, longValue);
    }

    @Override
    final void setChar(final ByteBuffer writer, final int offset, final char value)
    {
        if (presence != Presence.Constant)
        {
            // The char's code is zero-extended into the long, so 'A' is stored as 65.
            writer.putLong(offset, value);
        }
    }

    @Override
    final void setString(final ByteBuffer writer, final int offset, final String value)
    {
        throw new UnsupportedOperationException("Cannot implicitly convert String to byte.");
    }

    @Override
    final void setScaledDecimal(final ByteBuffer writer, final int offset, final ScaledDecimal value)
    {
        throw new UnsupportedOperationException("Cannot implicitly convert ScaledDecimal to byte.");
    }

    @Override
    final void setMaturityMonthYear(final ByteBuffer writer, final int offset, final MaturityMonthYear value)
    {
        throw new UnsupportedOperationException("Cannot implicitly convert MaturityMonthYear to byte.");
    }

    @Override
    final void setUtcTimestamp(final ByteBuffer writer, final int offset, final UtcTimestamp value)
    {
        // Stored as the timestamp's total nanoseconds in one long; value must be non-null when the
        // field is not constant, since getTotalNanoseconds is called on it.
        if (presence != Presence.Constant)
            writer.putLong(offset, value.getTotalNanoseconds());
    }
}
