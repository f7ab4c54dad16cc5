/*
 * Wraps a composite value that sits at a given offset in a ByteBuffer and works out where each
 * member starts from the CompositeTypeDesc field sizes. Name-based accessors turn a member name
 * into an index through the type. Index-based accessors then pass reads and writes to that field's
 * descriptor at the stored offset. Writes go straight into the referenced buffer, and check() runs
 * each field's checkValue in field order.
 */
package biz.norvomex.cme.sbe;

import java.nio.ByteBuffer;

/**
 * Value of SBE composite type located in a buffer.
 */
public class CompositeValue {
    private final CompositeTypeDesc type;

    private final ByteBuffer buffer;

    /**
     * offsets[i] is the absolute buffer position of field i and runs parallel to the type's field
     * list.
     */
    private final int[] offsets;

    /**
     * Create object and compute offsets of all fields.
     * @param type Composite type descriptor.
     * @param buffer Buffer which holds the value.
     * @param offset Offset of the value in the buffer.
     */
   CompositeValue(
            final CompositeTypeDesc type, final ByteBuffer buffer, final int offset) {
        this.type = type;
        this.buffer = buffer;
        this.offsets = new int[type.getFields().size()];

        // Index 0 is written without a length test, so a composite with no fields throws
        // ArrayIndexOutOfBoundsException here.
        this.offsets[0] = offset;
        for (int i = 1; i < offsets.length; i++) {
            // Each field starts right after the one before it: a value at offset 10 whose first
            // two fields have sizes 4 and 1 gets offsets 10, 14 and 15.
            this.offsets[i] = offsets[i-1] + type.getField(i-1).size();
        }
    }

    /**
     * Returns string presentation.
     * @return Human readable string presentation.
     */
    @Override
    public String toString() {
        String s = "{";
        for (int i = 0; i < offsets.length; i++) {
            s += type.getField(i).name + ":" + getFieldString(i)+ "; ";
        }
        return s + "}";
    }

    public int getInt(final String memberName) {
        // getFieldIndex returns null for an unknown name, so unboxing it to int throws
        // NullPointerException; the other name-based accessors do the same.
        return getFieldInt(type.getFieldIndex(memberName));
    }

    public long getLong(final String memberName) {
        return getFieldLong(type.getFieldIndex(memberName));
    }

    public char getChar(final String memberName) {
        return getFieldChar(type.getFieldIndex(memberName));
    }

    public String getString(final String memberName) {
        return getFieldString(type.getFieldIndex(memberName));
    }

    public int getFieldInt(final int ind) {
        return type.getField(ind).getInt(buffer, offsets[ind]);
    }

    public long getFieldLong(final int ind) {
        return type.getField(ind).getLong(buffer, offsets[ind]);
    }

    public char getFieldChar(final int ind) {
        return type.getField(ind).getChar(buffer, offsets[ind]);
    }

    public String getFieldString(final int ind) {
        return type.getField(ind).getString(buffer, offsets[ind]);
    }

    public void setInt(final String memberName, final int val) {
        setFieldInt(type.getFieldIndex(memberName), val);
    }

    public void setLong(final String memberName, final long val) {
        setFieldLong(type.getFieldIndex(memberName), val);
    }

    public void setChar(final String memberName, final char val) {
        setFieldChar(type.getFieldIndex(memberName), val);
    }

    public void setString(final String memberName, final String val) {
        setFieldString(type.getFieldIndex(memberName), val);
    }

    public void setFieldInt(final int ind, final int val) {
        type.getField(ind).setInt(buffer, offsets[ind], val);
    }

    public void setFieldLong(final int ind, final long val) {
        // Long writes go through the descriptor's writeLongValue.
        type.getField(ind).writeLongValue(buffer, offsets[ind], val);
    }

    public void setFieldChar(final int ind, final char val) {
        type.getField(ind).setChar(buffer, offsets[ind], val);
    }

    public void setFieldString(final int ind, final String val) {
        type.getField(ind).setString(buffer, offsets[ind], val);
    }

    /** Checks values of all fields. */
    public void check() {
        for (int i = 0; i < offsets.length; i++) {
            // Checking stops at the first field whose checkValue throws, so later fields are not
            // checked.
            type.getField(i).checkValue(buffer, offsets[i]);
        }
    }
}
