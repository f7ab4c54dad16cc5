/*
 * Reads and writes a two-byte signed integer field at an absolute buffer index, configured from a
 * schema XML element. Constant-presence fields return the value parsed from the element's text and
 * drop every write. Other fields use the ByteBuffer's absolute short accessors, so the buffer
 * position is never moved and the byte order is whatever the buffer is set to. Int, long, decimal
 * and string reads all go through getInt. Char, composite, maturity and timestamp reads, and
 * string, decimal, maturity and timestamp writes, throw UnsupportedOperationException.
 */
package biz.norvomex.cme.sbe;

import biz.norvomex.util.ScaledDecimal;

import java.nio.ByteBuffer;

import org.w3c.dom.Element;

/**
 * The type desc of an integer.
 */
public class Int16TypeDesc extends SimpleTypeDesc {

    @Override
    public String toString() {
        String result = "Simple Type Int16, name="  + name + "; " + "presence=" +  presence + ";";
        if (constantValue != null) result += " value=" + constantValue + ";";
        if (nullValue != null) result += " nullvalue=" + nullValue + ";";
        if (!description.isEmpty())
            result += " desc=" + description;
        return result;
    }

    /**
     * Null unless presence is Constant; getInt unboxes it only on the Constant path.
     */
    private final Short constantValue;
    /**
     * Null when no nullValue attribute is given, in which case isValid never returns true.
     */
    private final Short nullValue;

    Int16TypeDesc(final Element xml_node) {
        super(xml_node, 2);
        if (presence == Presence.Constant) {
            final String t = xml_node.getTextContent();
            // Empty or non-numeric text, or a number outside -32768..32767, makes construction
            // throw NumberFormatException.
            constantValue = Short.parseShort(t);
        } else {
            constantValue = null;
        }

        final String nv = xml_node.getAttribute("nullValue");
        // DOM getAttribute returns an empty string for a missing attribute, which maps to null
        // here.
        nullValue = nv.isEmpty() ? null : Short.parseShort(nv);
    }

    @Override
    final int getInt(ByteBuffer buffer, int index) {

        if (presence == Presence.Constant) {
            return constantValue;
        }

        // The short is sign-extended to int, so bytes FF FE in big-endian order read as -2.
        return buffer.getShort(index);
    }

    @Override
    final long getLong(ByteBuffer buffer, int index) {
        return getInt(buffer, index);
    }

    @Override
    final ScaledDecimal getScaledDecimal(ByteBuffer buffer, int index) {
        // Scale 0, so a stored 125 becomes the whole number 125.
        return new ScaledDecimal(getInt(buffer, index), 0);
    }

    @Override
    final char getChar(ByteBuffer buffer, int index) {
        throw new UnsupportedOperationException("Cannot implicitly convert int to char.");
    }


    @Override
    final CompositeValue getCompositeValue(ByteBuffer buffer, int index) {
        throw new UnsupportedOperationException("Cannot implicitly convert int to composite value.");
    }

    @Override
    final UtcTimestamp getUtcTimestamp(ByteBuffer buffer, int offset) {
        throw new UnsupportedOperationException("Cannot implicitly convert " + name + " to UtcTimestamp.");
    }

    @Override
    final String getString(final ByteBuffer buffer, final int index) {
        final int v = getInt(buffer, index);
        // isValid is true exactly when v equals the configured null value, so a null-sentinel
        // field prints as an empty string and any other value as decimal digits.
        if (isValid(v))
            return "";
        else
            return Integer.toString(v);
    }

    @Override
    final MaturityMonthYear getMaturityMonthYear(ByteBuffer buffer, int index) {
        throw new UnsupportedOperationException("Cannot implicitly convert ScaledDecimal to MaturityMonthYear.");
    }

    @Override
    final boolean isValid(int x) {
        // True only when a null value is configured and x equals it. FieldSet.tryGet reports a
        // value as found only when this returns false.
        if (nullValue != null && nullValue == x)
            return true;
        return false;
    }

    @Override
    final boolean isValid(long x) {
        // Same test widened to long; a long outside the short range can never match.
        if (nullValue != null && nullValue == x)
            return true;
        return false;
    }

    @Override
    final boolean isValid(String x) {
        throw new UnsupportedOperationException("Cannot implicitly convert String to int.");
    }

    @Override
    final boolean isValid(ScaledDecimal x) {
        throw new UnsupportedOperationException("Cannot implicitly convert ScaledDecimal to int.");
    }

    @Override
    final boolean isValid(MaturityMonthYear x) {
        throw new UnsupportedOperationException("Cannot implicitly convert MaturityMonthYear to int.");
    }

    @Override
    final boolean isValid(UtcTimestamp x) {
        throw new UnsupportedOperationException("Cannot implicitly convert UtcTimestamp to int.");
    }

    @Override
    final boolean isInRange(int v) {
        // For example, 40000 exceeds 32767 and fails, while -32768 passes.
        if (v < Short.MIN_VALUE || v > Short.MAX_VALUE)
            return false;
        return true;
    }

    @Override
    final void checkValue(ByteBuffer buffer, int index) {
        final int v = getInt(buffer, index);
        // The exception message names the type and the index that was read.
        if (!isInRange(v))
            throw new RuntimeException("Check is failed for type " + name + " at offset #" + index);
    }

    @Override
    final void setInt(ByteBuffer buffer, int index, int value) {
        // Writes to a Constant field are silently dropped. The cast keeps the low 16 bits, so
        // 70000 is stored as 4464 and 32768 as -32768.
        if (presence != Presence.Constant)
            buffer.putShort(index, (short) value);
    }

    @Override
    void writeLongValue(final ByteBuffer reader, final int index, long value) {
        // Only the low 16 bits of the long are written, truncated as in setInt.
        if (presence != Presence.Constant)
            reader.putShort(index,(short) value);
    }

    @Override
    final void setChar(ByteBuffer buffer, int offset, char value) {
        if (presence != Presence.Constant)
            buffer.putShort(offset,(short) value);
    }

    @Override
    final void setString(ByteBuffer buffer, int offset, String value) {
        throw new UnsupportedOperationException("Cannot implicitly convert String to byte.");
    }

    @Override
    final void setScaledDecimal(ByteBuffer buffer, int offset, ScaledDecimal value) {
        throw new UnsupportedOperationException("Cannot implicitly convert ScaledDecimal to byte.");
    }

    @Override
    final void setMaturityMonthYear(ByteBuffer buffer, int offset, MaturityMonthYear value) {
        throw new UnsupportedOperationException("Cannot implicitly convert MaturityMonthYear to byte.");
    }

    @Override
    final void setUtcTimestamp(ByteBuffer buffer, int offset, UtcTimestamp value) {
        throw new UnsupportedOperationException("Cannot implicitly convert UtcTimestamp to int.");
    }


}
