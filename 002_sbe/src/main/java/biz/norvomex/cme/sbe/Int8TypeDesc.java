/*
 * Describes a signed 8-bit integer field of a binary message schema, built from an XML schema
 * element, and moves it between a ByteBuffer and ints, longs, chars, decimals and text. A field
 * whose presence is Constant returns the byte parsed from the element text and ignores every
 * write. getInt is the single read path: getLong, getChar, getString, getScaledDecimal and
 * checkValue all build on it, and it sign-extends the stored byte. An optional nullValue attribute
 * gives a sentinel that getString turns into an empty string. Writes truncate their input to the
 * low 8 bits, and unsupported conversions throw UnsupportedOperationException.
 */
package biz.norvomex.cme.sbe;

import biz.norvomex.util.ScaledDecimal;

import java.nio.ByteBuffer;

import org.w3c.dom.Element;

public class Int8TypeDesc extends SimpleTypeDesc
{
    /**
     * Set only for Constant presence and null otherwise, which makes toString leave out the value
     * part.
     */
    private final Byte constantValue;
    /**
     * Null when no nullValue attribute is given, and then isValid is always false.
     */
    private final Byte nullValue;

    @Override
    public String toString()
    {
        String res = "Simple Type Int8, name=" + name + ";" + " presence=" + presence + ";";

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

    Int8TypeDesc(Element xml_node)
    {
        // Passes 1, the width of the single byte read and written below.
        super(xml_node, 1);

        if (presence == Presence.Constant)
        {
            // Byte.parseByte accepts only -128 to 127, so constant text such as "200" throws
            // NumberFormatException.
            constantValue = Byte.parseByte(xml_node.getTextContent());
        }
        else
        {
            constantValue = null;
        }

        String value = xml_node.getAttribute("nullValue");
        // A missing attribute reads as an empty string through DOM getAttribute and is mapped to
        // no sentinel.
        nullValue = value.isEmpty() ? null : Byte.parseByte(value);
    }

    @Override
    final int getInt(final ByteBuffer reader, final int offset)
    {
        if (presence == Presence.Constant)
        {
            return this.constantValue;
        }
        else
        {
            // The byte is sign-extended, so a stored 0xFF returns -1, not 255.
            return reader.get(offset);
        }
    }

    @Override
    final long getLong(final ByteBuffer reader, final int offset)
    {
        return getInt(reader, offset);
    }

    @Override
    final char getChar(final ByteBuffer reader, final int offset)
    {
        return (char) getInt(reader, offset);
    }

    @Override
    final String getString(final ByteBuffer reader, final int offset)
    {
        // Example: with nullValue -128, a stored 0x80 reads as -128 and yields an empty string,
        // while a stored 5 yields "5".
        final int value = getInt(reader, offset);

        if (isValid(value))
            return "";
        else
            return Integer.toString(value);
    }

    @Override
    final CompositeValue getCompositeValue(final ByteBuffer reader, final int offset)
    {
        throw new UnsupportedOperationException("Cannot implicitly convert int to composite value.");
    }

    @Override
    final ScaledDecimal getScaledDecimal(final ByteBuffer reader, final int offset)
    {
        // Scale 0 makes the byte value the whole decimal, e.g. -3 becomes -3.
        return new ScaledDecimal(getInt(reader, offset), 0);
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
    final boolean isValid(final int value)
    {
        // Unboxing the Byte makes this a numeric comparison against the sign-extended value.
        if ((nullValue != null) && (nullValue == value))
            return true;

        return false;
    }

    @Override
    final boolean isValid(final long value)
    {
        // Same sentinel test, with the Byte widened to long.
        if ((nullValue != null) && (nullValue == value))
            return true;

        return false;
    }

    @Override
    final boolean isValid(final String value)
    {
        throw new UnsupportedOperationException("Cannot implicitly convert String to int.");
    }

    @Override
    final boolean isValid(final ScaledDecimal value)
    {
        throw new UnsupportedOperationException("Cannot implicitly convert ScaledDecimal to int.");
    }

    @Override
    final boolean isValid(final MaturityMonthYear value)
    {
        throw new UnsupportedOperationException("Cannot implicitly convert MaturityMonthYear to int.");
    }

    @Override
    final boolean isValid(final UtcTimestamp value)
    {
        throw new UnsupportedOperationException("Cannot implicitly convert UtcTimestamp to int8.");
    }

    @Override
    final boolean isInRange(final int value)
    {
        // Accepts only -128 to 127, the range of a signed byte.
        if ((value >= Byte.MIN_VALUE) && (value <= Byte.MAX_VALUE))
            return true;

        return false;
    }

    @Override
    final void checkValue(final ByteBuffer reader, final int offset)
    {
        // getInt yields a sign-extended byte or the parsed constant, and both fall within -128 to
        // 127, so the range test passes for any stored byte.
        final int value = getInt(reader, offset);

        if (!isInRange(value))
            throw new RuntimeException("Check is failed for type " + this.name + " at offset #" + offset);
    }

    @Override
    final void setInt(final ByteBuffer writer, final int offset, final int value)
    {
        // Constant fields are never written; otherwise only the low 8 bits are stored, so 300
        // becomes 44 and 255 reads back as -1.
        if (this.presence != Presence.Constant)
            writer.put(offset, (byte) value);
    }

    @Override
    void writeLongValue(final ByteBuffer writer, final int offset, final long longValue)
    {
        // Truncated to the low 8 bits like setInt, so 256L stores 0.
        if (this.presence != Presence.Constant)
            writer.put(offset, (byte) longValue);
    }

    @Override
    final void setChar(final ByteBuffer writer, final int offset, final char value)
    {
        if (presence != Presence.Constant)
        {
            writer.put(offset, (byte) value);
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
        throw new UnsupportedOperationException("Cannot implicitly convert UtcTimestamp to byte.");
    }
}
