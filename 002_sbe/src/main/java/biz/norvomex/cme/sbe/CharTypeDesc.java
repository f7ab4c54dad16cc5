package biz.norvomex.cme.sbe;

import biz.norvomex.util.ScaledDecimal;

import java.nio.ByteBuffer;

import org.w3c.dom.Element;

/**
 * Represent SBE simple Char type.
 */
public class CharTypeDesc extends SimpleTypeDesc {
    /** Constant value. */
    private final Character value;

    /** Value which is treated as undefined entry. */
    private final Character nullValue;

    /**
     * Returns string presentation.
     * @return Human readable string presentation.
     */
    @Override
    public String toString() {
        // Only constants print their value; a non-constant char lives in the buffer and is not
        // shown here.
        String s = "Simple Type Char, name=" + name + "; presence="
            + presence + ";";
        if (value != null) {
            s += " value=" + value + "; ";
        }
        if (!description.isEmpty()) {
            s += " desc=" + description;
        }
        return s;
    }

    /**
     * Create object and load parameters from XML node.
     * @param xmlNode XML node for element <i>type</i>.
     */
    CharTypeDesc(final Element xmlNode) {
        super(xmlNode, 1);

        // A constant takes the first character of the element text and never reads the buffer;
        // empty text throws StringIndexOutOfBoundsException.
        if (presence == Presence.Constant) {
            value = xmlNode.getTextContent().charAt(0);
        } else {
            value = null;
        }

        // An absent nullValue attribute gives an empty string, which leaves nullValue unset so no
        // char counts as null; only the first character of the attribute is kept.
        final String nullStr = xmlNode.getAttribute("nullValue");
        nullValue = nullStr.isEmpty() ? null : nullStr.charAt(0);
    }

    /**
     * Read an integer from the buffer.
     * @param buffer a buffer
     * @param offset offset in the buffer
     * @return integer value
     */
    @Override
    final int getInt(final ByteBuffer buffer, final int offset) {
        // Constants return the declared char code, e.g. 'A' gives 65, without touching the buffer.
        if (presence == Presence.Constant) {
            return value;
        }
        // ByteBuffer.get returns a signed byte, so 0x41 reads as 65 while 0xC3 reads as -61.
        return buffer.get(offset);
    }

    /**
     * Read a long from the buffer.
     * @param buffer a buffer
     * @param offset offset in the buffer
     * @return long value
     */
    @Override
    final long getLong(final ByteBuffer buffer, final int offset) {
        if (presence == Presence.Constant) {
            return value;
        }
        return buffer.get(offset);
    }

    /**
     * Read a char from the buffer.
     * @param buffer a buffer
     * @param offset offset in the buffer
     * @return a char
     */
    @Override
    final char getChar(final ByteBuffer buffer, final int offset) {
        if (presence == Presence.Constant) {
            return value;
        }
        return (char)buffer.get(offset);
    }

    /**
     * Read a <code>ScaledDecimal</code> from the buffer.
     * @param buffer a buffer
     * @param offset offset in the buffer
     * @return a <code>ScaledDecimal</code>
     */
    @Override
    final ScaledDecimal getScaledDecimal(final ByteBuffer buffer, final int offset) {
        if (presence == Presence.Constant) {
            return new ScaledDecimal(value, 0);
        }
        return new ScaledDecimal(buffer.get(offset), 0);
    }

    /**
     * Read a <code>String</code> from the buffer.
     * @param buffer a buffer
     * @param offset offset in the buffer
     * @return a <code>String</code>
     */
    @Override
    final String getString(final ByteBuffer buffer, final int offset) {
        // Goes through getChar so constants and buffer values share the same null check.
        char nv = getChar(buffer, offset);
        // isValid is true when the char equals nullValue, so the null char reads as an empty
        // string and any other char as a one-character string.
        return isValid(nv) ? "" : Character.toString(nv);
    }

    /**
     * Read a <code>CompositeValue</code> from the buffer.
     * @param buffer a buffer
     * @param offset offset in the buffer
     * @return a <code>CompositeValue</code>
     */
    @Override
    final CompositeValue getCompositeValue(final ByteBuffer buffer, final int offset) {
        throw new UnsupportedOperationException("Cannot implicitly convert char to composite value.");
    }

    /**
     * Read a <code>MaturityMonthYear</code> from the buffer.
     * @param buffer a buffer
     * @param offset offset in the buffer
     * @return a <code>MaturityMonthYear</code>
     */
    @Override
    final MaturityMonthYear getMaturityMonthYear(final ByteBuffer buffer, final int offset) {
        throw new UnsupportedOperationException("Cannot implicitly convert ScaledDecimal to MaturityMonthYear.");
    }

    /**
     * Read a <code>UtcTimestamp</code> from the buffer.
     * @param buffer a buffer
     * @param offset offset in the buffer
     * @return a <code>UtcTimestamp</code>
     */
    @Override
    final UtcTimestamp getUtcTimestamp(final ByteBuffer buffer, final int offset) {
        throw new UnsupportedOperationException("Cannot implicitly convert " + name + " to UtcTimestamp.");
    }

    /** Checks if an integer is equal to null value. */
    @Override
    final boolean isValid(final int nv) {
        // The Character is unboxed and widened to int before comparing; with no nullValue this is
        // always false.
        return nullValue != null && nullValue == nv;
    }

    /** Checks if a long is equal to null value. */
    @Override
    final boolean isValid(final long nv) {
        return nullValue != null && nullValue == nv;
    }

    /** Checks if a string is equal to null value. */
    @Override
    final boolean isValid(final String nv) {
        throw new UnsupportedOperationException("Cannot implicitly convert String to char.");
    }

    /** Checks if a <code>ScaledDecimal</code> is equal to null value. */
    @Override
    final boolean isValid(final ScaledDecimal nv) {
        throw new UnsupportedOperationException("Cannot implicitly convert ScaledDecimal to char.");
    }

    /** Checks if a <code>MaturityMonthYear</code> is equal to null value. */
    @Override
    final boolean isValid(final MaturityMonthYear nv) {
        throw new UnsupportedOperationException("Cannot implicitly convert MaturityMonthYear to int.");
    }

    /** Checks if a <code>UtcTimestamp</code> is equal to null value. */
    @Override
    final boolean isValid(final UtcTimestamp nv) {
        throw new UnsupportedOperationException("Cannot implicitly convert UtcTimestamp to char.");
    }

    /**
     * Check if a char value is in range.
     */
    @Override
    final boolean isInRange(final int ch) {
        // Accepts one unsigned byte, 0 through 0xFF inclusive.
        if (ch >= 0 && ch <= 0xFF) {
            return true;
        }
        return false;
    }

    @Override
    final void checkValue(final ByteBuffer buffer, final int base_offset) {
        // For a constant this checks the declared char, whose code can exceed 0xFF.
        int val = presence == Presence.Constant ? getInt(buffer, base_offset) : buffer.get(base_offset) & 0xFF;
        if (!isInRange(val)) {
            throw new RuntimeException("Check is failed for type "+name+" at offset #"+base_offset);
        }
    }
    /**
     * Set an integer to the buffer.
     * @param buffer a buffer
     * @param offset offset in the buffer
     * @param value an integer
     */
    @Override
    final void setInt(
        final ByteBuffer buffer, final int offset, final int value) {
        // Char fields are written only through setChar; the int, long, String and other setters
        // throw.
        throw new UnsupportedOperationException("Cannot implicitly convert int to char.");
    }

    @Override
    void writeLongValue(ByteBuffer reader, int offset, long value) {
        throw new UnsupportedOperationException("Cannot implicitly convert long to char.");
    }

    /**
     * Set a char to the buffer.
     * @param buffer a buffer
     * @param offset offset in the buffer
     * @param value a char
     */
    @Override
    final void setChar(
        final ByteBuffer buffer, final int offset, final char value) {
        if (presence != Presence.Constant)
            buffer.put(offset, (byte)value);
    }

    /**
     * Set a String to the buffer.
     * @param buffer a buffer
     * @param offset offset in the buffer
     * @param value a String
     */
    @Override
    final void setString(
        final ByteBuffer buffer, final int offset, final String value
    ) {
        throw new UnsupportedOperationException("Cannot implicitly convert String to char.");
    }

    /**
     * Set a <code>ScaledDecimal</code> to the buffer.
     * @param buffer a buffer
     * @param offset offset in the buffer
     * @param value a <code>ScaledDecimal</code>
     */
    @Override
    final void setScaledDecimal(
        final ByteBuffer buffer, final int offset, final ScaledDecimal value
    ) {
        throw new UnsupportedOperationException("Cannot implicitly convert ScaledDecimal to char.");
    }

    /**
     * Set a <code>MaturityMonthYear</code> to the buffer.
     * @param buffer a buffer
     * @param offset offset in the buffer
     * @param value a <code>MaturityMonthYear</code>
     */
    @Override
    final void setMaturityMonthYear(
        final ByteBuffer buffer, final int offset, final MaturityMonthYear value
    ) {
        throw new UnsupportedOperationException("Cannot implicitly convert MaturityMonthYear to char.");
    }

    /**
     * Set a <code>UtcTimestamp</code> to the buffer.
     * @param buffer a buffer
     * @param offset offset in the buffer
     * @param value a <code>UtcTimestamp</code>
     */
    @Override
    final void setUtcTimestamp(
        final ByteBuffer buffer, final int offset, final UtcTimestamp value
    ) {
        throw new UnsupportedOperationException("Cannot implicitly convert UtcTimestamp to char.");
    }
}
