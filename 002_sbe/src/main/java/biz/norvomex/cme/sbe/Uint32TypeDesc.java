/*
 * Describes an unsigned 32-bit schema field built from an XML element. With constant presence the
 * value comes from the element text and the buffer is never touched, and an optional nullValue
 * attribute marks the absent value. Reads widen the four bytes to a non-negative long, while
 * writes store the low 32 bits and are skipped for constants. Conversions to and from other kinds
 * throw UnsupportedOperationException.
 */
package biz.norvomex.cme.sbe;

import biz.norvomex.util.ScaledDecimal;

import java.nio.ByteBuffer;

import org.w3c.dom.Element;

public class Uint32TypeDesc extends SimpleTypeDesc {

    Uint32TypeDesc(final Element xml_node) {
        super(xml_node, 4);

        if (presence == Presence.Constant)
            constantValue = Long.parseLong(xml_node.getTextContent());
        else
            constantValue = null;

        final String xml_nullValue = xml_node.getAttribute("nullValue");
        // getAttribute returns an empty string for a missing attribute, which maps to null,
        // meaning no null marker; a non-numeric value throws NumberFormatException.
        nullValue = xml_nullValue.isEmpty() ? null : Long.parseLong(xml_nullValue);
    }

    @Override
    final long getLong(final ByteBuffer reader, final int offset) {
        if (presence == Presence.Constant)
            return constantValue;
        // Masking undoes sign extension: bytes FF FF FF FF, read as int -1, become 4294967295.
        return reader.getInt(offset) & 0x00000000FFFFFFFFL;
    }

    @Override
    final ScaledDecimal getScaledDecimal(final ByteBuffer reader, final int offset) {
        // Scale 0, so the decimal is the whole number.
        return new ScaledDecimal(getLong(reader, offset), 0);
    }

    @Override
    final String getString(final ByteBuffer reader, final int offset) {
        final long value = getLong(reader, offset);
        // Returns an empty string when the value equals the null marker, e.g. nullValue 4294967295
        // with a stored FFFFFFFF; otherwise it returns the decimal digits.
        if (isValid(value))
            return "";
        return Long.toString(value);
    }

    /**
     * Refused because unsigned values above 2147483647 would not fit an int; callers read through
     * getLong.
     */
    @Override
    final int getInt(final ByteBuffer reader, final int offset) {
        throw new UnsupportedOperationException("Cannot implicitly convert long to int.");
    }

    @Override
    final char getChar(final ByteBuffer reader, final int offset) {
        throw new UnsupportedOperationException("Cannot implicitly convert long to char.");
    }

    @Override
    final CompositeValue getCompositeValue(final ByteBuffer reader, final int offset) {
        throw new UnsupportedOperationException("Cannot implicitly convert long to composite value.");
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
    final boolean isValid(final long value) {
        // True only when a marker is declared and the value equals it.
        if (nullValue != null && nullValue == value)
            return true;
        return false;
    }

    @Override
    final boolean isValid(final int value) {
        // The int is sign-extended, so an int -1 is compared as -1, not as 4294967295.
        return isValid((long) value);
    }

    @Override
    final boolean isValid(final String value) {
        throw new UnsupportedOperationException("Cannot implicitly convert String to long.");
    }

    @Override
    final boolean isValid(final ScaledDecimal value) {
        throw new UnsupportedOperationException("Cannot implicitly convert ScaledDecimal to long.");
    }

    @Override
    final boolean isValid(final MaturityMonthYear value) {
        throw new UnsupportedOperationException("Cannot implicitly convert MaturityMonthYear to long.");
    }

    @Override
    final boolean isValid(final UtcTimestamp value) {
        throw new UnsupportedOperationException("Cannot implicitly convert UtcTimestamp to uint32.");
    }

    @Override
    final boolean isInRange(int value) {
        // Only negatives are rejected; every non-negative int fits in 32 unsigned bits.
        if (value < 0)
            return false;
        return true;
    }

    @Override
    final void checkValue(final ByteBuffer reader, final int offset) {
        final long value;

        // Non-constant reads are masked into 0..4294967295, so this can fail only for a constant
        // parsed outside that range.
        if (((value = getLong(reader, offset)) < 0) || (value > (long) 0xffffffffL))
            throw new RuntimeException("Check is failed for type " + name + " at offset #" + offset);
    }

    @Override
    final void setInt(final ByteBuffer reader, final int offset, final int buffer) {
        // Skipped for constants, matching getLong, which never reads the buffer for them.
        if (presence != Presence.Constant)
            reader.putInt(offset, buffer);
    }

    @Override
    void writeLongValue(ByteBuffer reader, int offset, long data) {
        // The cast keeps the low 32 bits: 4294967295L is stored as FF FF FF FF and reads back
        // unchanged.
        if (presence != Presence.Constant)
            reader.putInt(offset, (int) data);
    }

    @Override
    final void setChar(final ByteBuffer reader, final int offset, final char buffer) {
        // The char widens to 0..65535 before being written as a four-byte int.
        if (presence != Presence.Constant)
            reader.putInt(offset, buffer);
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
        throw new UnsupportedOperationException("Cannot implicitly convert UtcTimestamp to uint32.");
    }

    @Override
    public String toString() {
        String res = "Simple Type Uint32, name=" + name + "; presence=" + presence + ";";
        if (constantValue != null)
            res += " value=" + constantValue + ";";
        if (nullValue != null)
            res += " nullvalue=" + nullValue + ";";
        if (!description.isEmpty())
            res += " desc=" + description;
        return res;
    }

    private final Long constantValue;
    private final Long nullValue;
}
