/*
 * Describes an embedded 8-byte timestamp field whose value is a signed nanosecond count, read and
 * written with getLong and putLong at the given offset. Reads are offered as a long, a decimal
 * string or a UtcTimestamp, and writes accept a raw long or a UtcTimestamp. Every other
 * conversion, isInRange, and every isValid overload except the UtcTimestamp one throw
 * UnsupportedOperationException.
 */
package biz.norvomex.cme.sbe;

import biz.norvomex.util.ScaledDecimal;

import java.nio.ByteBuffer;

public class UtcTimestampTypeDesc extends TypeDesc {
    @Override
    public String toString() {
        // Only the name and, when non-empty, the description are shown.
        String res = "UtcTimestamp, embedded type for type name=" + name + ";";
        if (!description.isEmpty())
            res += " desc=" + description;
        return res;
    }

    UtcTimestampTypeDesc(final String t_name, final String t_desc) {
        super(t_name, t_desc, t_name);
    }

    @Override
    public int size() {
        // Matches the 8 bytes moved by getLong and putLong.
        return 8;
    }

    /**
     * Left empty, so any 8-byte pattern passes the check.
     */
    @Override
    final void checkValue(final ByteBuffer reader, final int offset) {
    }

    @Override
    final void setInt(final ByteBuffer writer, final int offset, final int buffer) {
        throw new UnsupportedOperationException("Cannot implicitly convert int to UtcTimestamp.");
    }

    /**
     * Writes the same 8 bytes as setUtcTimestamp, so a raw count and a wrapped one are
     * interchangeable; unlike the numeric descriptors, there is no constant check.
     */
    @Override
    void writeLongValue(ByteBuffer reader, int offset, long data) {
        reader.putLong(offset, data);
    }

    @Override
    final void setChar(final ByteBuffer writer, final int offset, final char buffer) {
        throw new UnsupportedOperationException("Cannot implicitly convert char to UtcTimestamp.");
    }

    @Override
    final void setString(final ByteBuffer writer, final int offset, final String buffer) {
        throw new UnsupportedOperationException("Cannot implicitly convert String to UtcTimestamp.");
    }

    @Override
    final void setScaledDecimal(final ByteBuffer writer, final int offset, final ScaledDecimal buffer) {
        throw new UnsupportedOperationException("Cannot implicitly convert ScaledDecimal to UtcTimestamp.");
    }

    @Override
    final void setMaturityMonthYear(final ByteBuffer writer, final int offset, final MaturityMonthYear buffer) {
        throw new UnsupportedOperationException("Cannot implicitly convert this to UtcTimestamp.");
    }

    /**
     * A null timestamp fails with NullPointerException when its count is read.
     */
    @Override
    final void setUtcTimestamp(final ByteBuffer writer, final int offset, final UtcTimestamp buffer) {
        writer.putLong(offset, buffer.getTotalNanoseconds());
    }

    @Override
    final MaturityMonthYear getMaturityMonthYear(final ByteBuffer reader, final int offset) {
        throw new UnsupportedOperationException("Cannot implicitly load MaturityMonthYear from UtcTimestamp");
    }

    /**
     * Gives the signed count in decimal, e.g. a count of -5 gives "-5"; no value maps to an empty
     * string here.
     */
    @Override
    final String getString(final ByteBuffer reader, final int offset) {
        return Long.toString(reader.getLong(offset));
    }

    @Override
    final ScaledDecimal getScaledDecimal(final ByteBuffer reader, final int offset) {
        throw new UnsupportedOperationException("Cannot implicitly convert UtcTimestamp to ScaledDecimal.");
    }

    @Override
    final int getInt(final ByteBuffer reader, final int offset) {
        throw new UnsupportedOperationException("Cannot implicitly convert UtcTimestamp to int.");
    }

    @Override
    final long getLong(final ByteBuffer reader, final int offset) {
        // Returns the raw signed count with no conversion, the same value that getUtcTimestamp
        // wraps.
        return reader.getLong(offset);
    }

    @Override
    final char getChar(final ByteBuffer reader, final int offset) {
        throw new UnsupportedOperationException("Cannot implicitly convert UtcTimestamp to char.");
    }

    @Override
    final boolean isValid(final int value) {
        throw new UnsupportedOperationException("Cannot implicitly convert UtcTimestamp to int.");
    }

    @Override
    final boolean isValid(final long value) {
        throw new UnsupportedOperationException("Cannot implicitly convert UtcTimestamp to long.");
    }

    @Override
    final boolean isValid(final String value) {
        throw new UnsupportedOperationException("Cannot implicitly convert UtcTimestamp to String.");
    }

    @Override
    final boolean isValid(final ScaledDecimal value) {
        throw new UnsupportedOperationException("Cannot implicitly convert UtcTimestamp to ScaledDecimal.");
    }

    @Override
    final boolean isValid(final MaturityMonthYear value) {
        throw new UnsupportedOperationException("Cannot implicitly convert UtcTimestamp to MaturityMonthYear.");
    }

    /**
     * Wraps the raw count; getDateTime on the result divides by 1000000 to get epoch milliseconds.
     */
    @Override
    final UtcTimestamp getUtcTimestamp(final ByteBuffer reader, final int offset) {
        return new UtcTimestamp(reader.getLong(offset));
    }

    /**
     * Integer range checks do not apply to an 8-byte timestamp, so the call is refused.
     */
    @Override
    final boolean isInRange(int value) {
        throw new UnsupportedOperationException("Cannot check integer value as composite value.");
    }

    /**
     * Always false, whatever timestamp is passed, including null.
     */
    @Override
    final boolean isValid(final UtcTimestamp value) {
        return false;
    }

    @Override
    final CompositeValue getCompositeValue(final ByteBuffer reader, final int offset) {
        throw new UnsupportedOperationException("Cannot implicitly convert UtcTimestamp to composite value.");
    }
}
