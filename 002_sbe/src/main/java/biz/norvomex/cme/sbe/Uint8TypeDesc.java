/*
 * Describes an unsigned 8-bit schema field built from an XML element. With constant presence the
 * value comes from the element text and the buffer is ignored, and an optional nullValue attribute
 * marks the absent value. getInt is the core read that the long, decimal, string and char reads go
 * through. Writes keep the low 8 bits and are skipped for constants, and other kinds throw
 * UnsupportedOperationException.
 */
package biz.norvomex.cme.sbe;

import biz.norvomex.util.ScaledDecimal;

import java.nio.ByteBuffer;

import org.w3c.dom.Element;

public class Uint8TypeDesc extends SimpleTypeDesc {

    Uint8TypeDesc(final Element xml_node) {
        super(xml_node, 1);

        // The text is parsed as a short, so non-numeric text or text outside -32768..32767 throws
        // NumberFormatException.
        if (presence == Presence.Constant)
            constantValue = Short.parseShort(xml_node.getTextContent());
        else
            constantValue = null;

        final String xml_nullValue = xml_node.getAttribute("nullValue");
        // An absent attribute reads as an empty string and leaves no null marker.
        nullValue = xml_nullValue.isEmpty() ? null : Short.parseShort(xml_nullValue);
    }

    @Override
    final int getInt(final ByteBuffer reader, final int offset) {
        if (presence == Presence.Constant)
            return constantValue.intValue();
        // Masking gives 0..255: byte C8, which Java reads as -56, becomes 200.
        return reader.get(offset) & 0xFF;
    }

    @Override
    final long getLong(final ByteBuffer reader, final int offset) {
        // Delegates so that constants and masking are handled in one place.
        return getInt(reader, offset);
    }

    @Override
    final ScaledDecimal getScaledDecimal(final ByteBuffer reader, final int offset) {
        return new ScaledDecimal(getInt(reader, offset), 0);
    }

    @Override
    final String getString(final ByteBuffer reader, final int offset) {
        final int value = getInt(reader, offset);
        // Empty string when the value equals the null marker, e.g. nullValue 255 with a stored FF;
        // otherwise the decimal digits.
        if (isValid(value))
            return "";
        return Integer.toString(value);
    }

    @Override
    final char getChar(final ByteBuffer reader, final int offset) {
        // The char code is the unsigned byte, 0..255, or the constant.
        return (char) getInt(reader, offset);
    }

    @Override
    final CompositeValue getCompositeValue(final ByteBuffer reader, final int offset) {
        throw new UnsupportedOperationException("Cannot implicitly convert int to composite value.");
    }

    @Override
    final MaturityMonthYear getMaturityMonthYear(final ByteBuffer reader, final int offset) {
        throw new UnsupportedOperationException("Cannot implicitly convert ScaledDecimal to MaturityMonthYear.");
    }

    @Override
    final UtcTimestamp getUtcTimestamp(final ByteBuffer reader, final int offset) {
        throw new UnsupportedOperationException("Cannot implicitly convert " + name + " to UtcTimestamp.");
    }

    @Override
    final boolean isValid(final int value) {
        // The Short marker is unboxed and widened before comparing; the result is false when no
        // marker is declared.
        if (nullValue != null && nullValue == value)
            return true;
        return false;
    }

    @Override
    final boolean isValid(final long value) {
        if (nullValue != null && nullValue == value)
            return true;
        return false;
    }

    @Override
    final boolean isValid(final String value) {
        throw new UnsupportedOperationException("Cannot implicitly convert String to int.");
    }

    @Override
    final boolean isValid(final ScaledDecimal value) {
        throw new UnsupportedOperationException("Cannot implicitly convert ScaledDecimal to int.");
    }

    @Override
    final boolean isValid(final MaturityMonthYear value) {
        throw new UnsupportedOperationException("Cannot implicitly convert MaturityMonthYear to int.");
    }

    @Override
    final boolean isValid(final UtcTimestamp value) {
        throw new UnsupportedOperationException("Cannot implicitly convert UtcTimestamp to uint8.");
    }

    @Override
    final boolean isInRange(int value) {
        // Accepts 0..255: 255 passes, while 256 and -1 fail.
        if (value < 0 || value >= 256)
            return false;
        return true;
    }

    @Override
    final void checkValue(final ByteBuffer reader, final int offset) {
        // Non-constant reads are already masked into 0..255, so only a constant parsed outside
        // that range fails here.
        if (!isInRange(getInt(reader, offset)))
            throw new RuntimeException("Check is failed for type " + name + " at offset #" + offset);
    }

    @Override
    final void setInt(final ByteBuffer reader, final int offset, final int buffer) {
        // The cast keeps the low 8 bits, so 300 is stored as 44; constants are never written.
        if (presence != Presence.Constant)
            reader.put(offset, (byte) buffer);
    }

    @Override
    void writeLongValue(ByteBuffer reader, int offset, long data) {
        // Masking first gives the same low byte: 511 is stored as FF.
        if (presence != Presence.Constant)
            reader.put(offset, (byte) (data & 0xFF));
    }

    @Override
    final void setChar(final ByteBuffer reader, final int offset, final char buffer) {
        // Only the low 8 bits of the char are stored, so char 0x141 becomes 0x41.
        if (presence != Presence.Constant)
            reader.put(offset, (byte) buffer);
    }

    @Override
    final void setString(final ByteBuffer reader, final int offset, final String buffer) {
        throw new UnsupportedOperationException("Cannot implicitly convert String to byte.");
    }

    @Override
    final void setScaledDecimal(final ByteBuffer reader, final int offset, final ScaledDecimal buffer) {
        throw new UnsupportedOperationException("Cannot implicitly convert ScaledDecimal to byte.");
    }

    @Override
    final void setMaturityMonthYear(final ByteBuffer reader, final int offset, final MaturityMonthYear buffer) {
        throw new UnsupportedOperationException("Cannot implicitly convert MaturityMonthYear to byte.");
    }

    @Override
    final void setUtcTimestamp(final ByteBuffer reader, final int offset, final UtcTimestamp buffer) {
        throw new UnsupportedOperationException("Cannot implicitly convert UtcTimestamp to byte.");
    }

    @Override
    public String toString() {
        // Constant, null marker and description are appended only when present.
        String res = "Simple Type Uint8, name=" + name + "; presence=" + presence + ";";
        if (constantValue != null)
            res += " value=" + constantValue + ";";
        if (nullValue != null)
            res += " nullvalue=" + nullValue + ";";
        if (!description.isEmpty())
            res += " desc=" + description;
        return res;
    }

    private final Short constantValue;
    private final Short nullValue;
}
