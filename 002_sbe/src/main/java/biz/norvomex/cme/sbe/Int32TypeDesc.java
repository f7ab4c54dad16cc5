/*
 * Reads and writes a four-byte signed integer field at an absolute buffer index, configured from a
 * schema XML element. Constant-presence fields return the value parsed from the element's text and
 * ignore writes. Other fields use the ByteBuffer's absolute int accessors, which leave the
 * position alone and follow the buffer's byte order. Long, decimal and string reads are all
 * derived from getInt. Char, composite, maturity and timestamp reads, and string, decimal,
 * maturity and timestamp writes, throw UnsupportedOperationException.
 */
package biz.norvomex.cme.sbe;

import biz.norvomex.util.ScaledDecimal;

import java.nio.ByteBuffer;

import org.w3c.dom.Element;

/**
 * The type desc of an integer.
 */
public class Int32TypeDesc extends SimpleTypeDesc {

    @Override
    public String toString() {
        String result = "Simple Type Int32, name="  + name + "; " + "presence=" +  presence + ";";
        if (constantValue != null) result += " value=" + constantValue + ";";
        if (nullValue != null) result += " nullvalue=" + nullValue + ";";
        if (!description.isEmpty())
            result += " desc=" + description;
        return result;
    }


    /**
     * Null unless presence is Constant; it is unboxed only on getInt's Constant path.
     */
    private final Integer constantValue;
    /**
     * Null when the element has no nullValue attribute, so isValid then never returns true.
     */
    private final Integer nullValue;

    Int32TypeDesc(final Element xml_node) {
        super(xml_node, 4);
        if (presence == Presence.Constant) {
            final String t = xml_node.getTextContent();
            // Text that does not parse as an int makes construction throw NumberFormatException.
            constantValue = Integer.parseInt(t);
        } else {
            constantValue = null;
        }

        final String nv = xml_node.getAttribute("nullValue");
        // A missing attribute comes back from getAttribute as an empty string and maps to null.
        nullValue = nv.isEmpty() ? null : Integer.parseInt(nv);
    }

    @Override
    final int getInt(ByteBuffer buffer, int index) {

        if (presence == Presence.Constant) {
            return constantValue;
        }

        // Absolute read at index, so repeated reads of the same field return the same bytes.
        return buffer.getInt(index);
    }

    @Override
    final long getLong(ByteBuffer buffer, int index) {
        // Widening is lossless, so -1 stays -1.
        return getInt(buffer, index);
    }

    @Override
    final ScaledDecimal getScaledDecimal(ByteBuffer buffer, int index) {
        // Scale 0, so a stored 250 is the whole number 250.
        return new ScaledDecimal(getInt(buffer,index),0);
    }

    @Override
    final char getChar(ByteBuffer buffer, int index) {
        throw new UnsupportedOperationException("Cannot implicitly convert int to char.");
    }

    @Override
    final String getString(final ByteBuffer buffer, final int index) {
        final int v = getInt(buffer, index);
        // A value equal to the null sentinel prints as an empty string; any other value prints as
        // decimal digits.
        if (isValid(v))
            return "";
        else
            return Integer.toString(v);
    }

    @Override
    final CompositeValue getCompositeValue(ByteBuffer buffer, int index) {
        throw new UnsupportedOperationException("Cannot implicitly convert int to composite value.");
    }

    @Override
    final MaturityMonthYear getMaturityMonthYear(ByteBuffer buffer, int index) {
        throw new UnsupportedOperationException("Cannot implicitly convert ScaledDecimal to MaturityMonthYear.");
    }

    @Override
    final UtcTimestamp getUtcTimestamp(ByteBuffer buffer, int offset) {
        throw new UnsupportedOperationException("Cannot implicitly convert " + name + " to UtcTimestamp.");
    }


    @Override
    final boolean isValid(int x) {
        // True only when a null value is configured and x equals it. FieldSet.tryGet treats a true
        // result as absent.
        if (nullValue != null && nullValue == x)
            return true;
        return false;
    }

    @Override
    final boolean isValid(long x) {
        // nullValue is widened to long for the comparison, so 4294967296L never matches any int
        // sentinel.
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
        throw new UnsupportedOperationException("Cannot implicitly convert UtcTimestamp to int32.");
    }


    @Override
    final boolean isInRange(int v) {
        // a 32 bit integer is always within boundaries.
        return true;
    }

    /**
     * Nothing to verify, since any four bytes form a valid int.
     */
    @Override
    final void checkValue(ByteBuffer buffer, int index) {
    }

    @Override
    final void setInt(ByteBuffer buffer, int index, int value) {
        // Writes to a Constant field are silently dropped.
        if (presence != Presence.Constant)
            buffer.putInt(index, value);
    }


    @Override
    void writeLongValue(final ByteBuffer reader, final int index, long value) {
        // The cast keeps the low 32 bits, so 4294967297L is written as 1 and 2147483648L as
        // -2147483648.
        if (presence != Presence.Constant)
           reader.putInt(index,(int)value);
    }


    @Override
    final void setChar(ByteBuffer buffer, int offset, char value) {
        // The char code unit, 0 to 65535, fits in an int without a sign change, so it reads back
        // unchanged.
        if (presence != Presence.Constant)
            buffer.putInt(offset, (int) (value));
    }

    @Override
    final void setString(ByteBuffer buffer, int offset, String value) {
        throw new UnsupportedOperationException("Cannot implicitly convert String to byte.");
    }

    @Override
    final void setScaledDecimal(ByteBuffer buffer, int offset, ScaledDecimal value) {
        throw new UnsupportedOperationException("Cannot implicitly convert ScaledDecimal to int.");
    }


    @Override
    final void setMaturityMonthYear(ByteBuffer buffer, int offset, MaturityMonthYear value) {
        throw new UnsupportedOperationException("Cannot implicitly convert MaturityMonthYear to int.");
    }

    @Override
    final void setUtcTimestamp(ByteBuffer buffer, int offset, UtcTimestamp value) {
        throw new UnsupportedOperationException("Cannot implicitly convert UtcTimestamp to int.");
    }



}
