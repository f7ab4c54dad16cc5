/*
 * Encodes and decodes a maturity value in a ByteBuffer at an absolute offset: a short year at
 * offset 0, then one byte each for month, day and week at offsets 2, 3 and 4. size reports 8 bytes
 * for the field, of which this layout uses the first five. Only MaturityMonthYear values can be
 * written, and reads produce a MaturityMonthYear, or its text through getString. Every numeric,
 * text, decimal, composite and timestamp conversion throws UnsupportedOperationException, as does
 * isInRange.
 */
package biz.norvomex.cme.sbe;

import biz.norvomex.util.ScaledDecimal;

import java.nio.ByteBuffer;

/**
 * Maturity month-year type: year (short), then month, day and week (one byte each).
 */
public class MaturityMonthYearTypeDesc extends TypeDesc
{
    @Override
    public String toString()
    {
        // Includes the description only when it is non-empty; description must be non-null for the
        // isEmpty call.
        String res = "BigDecimal, embedded type for type name=" + name + ";";

        if (!description.isEmpty())
        {
            res += " desc=" + description;
        }

        return res;
    }

    MaturityMonthYearTypeDesc(String t_name, String t_desc)
    {
        super(t_name, t_desc, "");
    }

    @Override
    public int size()
    {
        // Reserves 8 bytes for the field, although reads and writes touch only offsets 0 to 4.
        return 8;
    }

    @Override
    final void checkValue(final ByteBuffer reader, final int offset)
    {

    }

    @Override
    final void setInt(final ByteBuffer writer, final int offset, final int value)
    {
        throw new UnsupportedOperationException("Cannot implicitly convert int to MaturityMonthYear.");
    }

    @Override
    void writeLongValue(final ByteBuffer writer, final int offset, final long longValue)
    {
        throw new UnsupportedOperationException("Cannot implicitly convert long to MaturityMonthYear.");
    }

    @Override
    final void setChar(final ByteBuffer writer, final int offset, final char value)
    {
        throw new UnsupportedOperationException("Cannot implicitly convert char to MaturityMonthYear.");
    }

    @Override
    final void setString(final ByteBuffer writer, final int offset, final String value)
    {
        throw new UnsupportedOperationException("Cannot implicitly convert String to MaturityMonthYear.");
    }

    @Override
    final void setScaledDecimal(final ByteBuffer writer, final int offset, final ScaledDecimal value)
    {
        throw new UnsupportedOperationException("Cannot implicitly convert ScaledDecimal to MaturityMonthYear.");
    }

    @Override
    final void setMaturityMonthYear(final ByteBuffer writer, final int offset, final MaturityMonthYear value)
    {
        // The year is truncated to 16 bits, and month, day and week to 8 bits each, so values
        // above 127 read back negative.
        writer.putShort(offset, (short) value.getYear());
        writer.put(offset + 2, (byte) value.getMonth());
        writer.put(offset + 3, (byte) value.getDay());
        // Week goes at offset + 4; bytes from offset + 5 onward are left as they are.
        writer.put(offset + 4, (byte) value.getWeek());
    }

    @Override
    final void setUtcTimestamp(final ByteBuffer writer, final int offset, final UtcTimestamp value)
    {
        throw new UnsupportedOperationException("Cannot implicitly convert UtcTimestamp to MaturityMothYear.");
    }

    @Override
    final MaturityMonthYear getMaturityMonthYear(final ByteBuffer reader, final int offset)
    {
        // Month, day and week are read as signed bytes, so a stored 0xC8 returns -56, and toString
        // then leaves out a non-positive day or week.
        return new MaturityMonthYear(reader.getShort(offset), reader.get(offset + 2),reader.get(offset + 3),reader.get(offset + 4));
    }

    @Override
    final String getString(final ByteBuffer reader, final int offset)
    {
        // Delegates formatting to MaturityMonthYear.toString, e.g. bytes for year 123, month 4,
        // day 5 and week 0 give "01230405".
        final MaturityMonthYear value = getMaturityMonthYear(reader, offset);

        if (value == null)
            return "";
        else
            return value.toString();
    }

    @Override
    final ScaledDecimal getScaledDecimal(final ByteBuffer reader, final int offset)
    {
        throw new UnsupportedOperationException("Cannot implicitly convert MaturityMonthYear to ScaledDecimal.");
    }

    @Override
    final int getInt(final ByteBuffer reader, final int offset)
    {
        throw new UnsupportedOperationException("Cannot implicitly convert MaturityMonthYear to int.");
    }

    @Override
    final long getLong(final ByteBuffer reader, final int offset)
    {
        throw new UnsupportedOperationException("Cannot implicitly convert MaturityMonthYear to long.");
    }

    @Override
    final char getChar(final ByteBuffer reader, final int offset)
    {
        throw new UnsupportedOperationException("Cannot implicitly convert MaturityMonthYear to char.");
    }

    @Override
    final CompositeValue getCompositeValue(final ByteBuffer reader, final int offset)
    {
        throw new UnsupportedOperationException("Cannot implicitly convert MaturityMonthYear to composite value.");
    }

    @Override
    final UtcTimestamp getUtcTimestamp(final ByteBuffer reader, final int offset)
    {
        throw new UnsupportedOperationException("Cannot implicitly convert " + name + " to UtcTimestamp.");
    }

    @Override
    final boolean isValid(final int value)
    {
        throw new UnsupportedOperationException("Cannot implicitly convert MaturityMonthYear to int.");
    }

    @Override
    final boolean isValid(final long value)
    {
        throw new UnsupportedOperationException("Cannot implicitly convert MaturityMonthYear to long.");
    }

    @Override
    final boolean isValid(final String value)
    {
        throw new UnsupportedOperationException("Cannot implicitly convert MaturityMonthYear to String.");
    }

    @Override
    final boolean isValid(final ScaledDecimal value)
    {
        throw new UnsupportedOperationException("Cannot implicitly convert MaturityMonthYear to ScaledDecimal.");
    }

    @Override
    final boolean isValid(final MaturityMonthYear value)
    {
        // Any non-null value counts as valid, since no field is checked.
        if (value != null)
            return true;

        return false;
    }

    @Override
    final boolean isValid(final UtcTimestamp value)
    {
        throw new UnsupportedOperationException("Cannot implicitly convert UtcTimestamp to MaturityMonthYear.");
    }

    @Override
    final boolean isInRange(final int value)
    {
        // A maturity value has no single integer form, so an integer range test is refused.
        throw new UnsupportedOperationException("Cannot check integer value as composite value.");
    }

}
