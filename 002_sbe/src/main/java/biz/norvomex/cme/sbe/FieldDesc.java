package biz.norvomex.cme.sbe;

import biz.norvomex.util.ScaledDecimal;

import java.nio.ByteBuffer;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Represent SBE field.
 */
public class FieldDesc extends TypeDesc {
    /** Type of this field. */
    public final TypeDesc type;

    /** ID of this field. */
    public final int id;

    /** Offset of the field. */
    final int offset;

    /** Name of the group which contains this field or empty if not in group. */
    private String groupName;

    /**@return size in bytes required to encode field. */
    @Override
    public int size() {
        // Depends on type having resolved; a field whose type was found in neither lookup throws
        // here.
        return type.size();
    }

    /**
     * Create object. Will load information from XML node.
     * @param xmlNode XML node for element <i>field</i>.
     * @param auto_offset Offset of field. Used if it is not set inside
     * xml form.
     * @param types Known types by name.
     */
    FieldDesc(
            final Element xmlNode, final int auto_offset,
            final Map<String, TypeDesc> types) {
        super(xmlNode);
        // getAttribute gives an empty string when id is absent, so a field without id throws
        // NumberFormatException.
        id = Integer.parseInt(xmlNode.getAttribute("id"));

        TypeDesc xtype;
        // A type registered under the fixUsage name wins over the type attribute; if neither is in
        // types, type stays null.
        if ((xtype = types.get(fixUsage)) != null) {
            type = xtype;
        } else {
            type = types.get(xmlNode.getAttribute("type"));
        }

        // An explicit offset attribute overrides the caller's running offset.
        offset = xmlNode.hasAttribute("offset")
            ? Integer.parseInt(xmlNode.getAttribute("offset")) : auto_offset;

        // Empty when the attribute is absent, which toString relies on to omit the group.
        groupName = xmlNode.getAttribute("groupName");
    }

    /**
     * Create counter field for a group.
     */
    FieldDesc(
            final TypeDesc type, final int auto_offset,
            final String group_name, int counterId) {
        // The counter field is named after its group, and its id is the given counterId rather
        // than one parsed from XML.
        super(group_name, "counter for " + group_name, "");

        this.type = type;
        this.id = counterId;
        this.offset = auto_offset;
        this.groupName = group_name;
    }

    /**
     * Returns string presentation.
     * @return Human readable string presentation.
     */
    @Override
    public String toString() {
        String s = "FieldDesc, name=" + name + ";";

        if (!description.isEmpty()) {
            s += " desc=" + description + ";";
        }

        s += " id=" + id + ";";
        s += " offset=" + offset + ";";

        if (!groupName.isEmpty()) {
            s += " group=" + groupName + ";";
        }

        s += " type=" + type.name;

        return s;
    }

    /**
     * Read an integer from the buffer.
     * @param buffer a buffer
     * @param offset offset in the buffer
     * @return integer value
     */
    @Override
    final int getInt(final ByteBuffer buffer, final int offset) {
        // this.offset is relative to the block start passed in, e.g. field offset 4 with base 100
        // reads at 104; every accessor below applies the same sum.
        return type.getInt(buffer,this.offset + offset);
    }

    /**
     * Read a composite value from the buffer.
     * @param buffer a buffer
     * @param offset offset in the buffer
     * @return a composite value
     */
    @Override
    final CompositeValue getCompositeValue(final ByteBuffer buffer, final int offset) {
        return type.getCompositeValue(buffer,this.offset + offset);
    }

    /**
     * Read a long from the buffer.
     * @param buffer a buffer
     * @param offset offset in the buffer
     * @return a long
     */
    @Override
    final long getLong(final ByteBuffer buffer, final int offset) {
        return type.getLong(buffer,this.offset + offset);
    }

    /**
     * Read a <code>ScaledDecimal</code> from the buffer.
     * @param buffer a buffer
     * @param offset offset in the buffer
     * @return a <code>ScaledDecimal</code>
     */
    @Override
    final ScaledDecimal getScaledDecimal(final ByteBuffer buffer, final int offset) {
        return type.getScaledDecimal(buffer,this.offset + offset);
    }

    /**
     * Read a <code>String</code> from the buffer.
     * @param buffer a buffer
     * @param offset offset in the buffer
     * @return a <code>String</code>
     */
    @Override
    final String getString(final ByteBuffer buffer, final int offset) {
        return type.getString(buffer,this.offset + offset);
    }

    /**
     * Read a char from the buffer.
     * @param buffer a buffer
     * @param offset offset in the buffer
     * @return a char
     */
    @Override
    final char getChar(final ByteBuffer buffer, final int offset) {
        return type.getChar(buffer,this.offset + offset);
    }

    /**
     * Read a <code>MaturityMonthYear</code> from the buffer.
     * @param buffer a buffer
     * @param offset offset in the buffer
     * @return a <code>MaturityMonthYear</code>
     */
    @Override
    final MaturityMonthYear getMaturityMonthYear(final ByteBuffer buffer, final int offset) {
        return type.getMaturityMonthYear(buffer,this.offset + offset);
    }

    /**
     * Read a <code>UtcTimestamp</code> from the buffer.
     * @param buffer a buffer
     * @param offset offset in the buffer
     * @return a <code>UtcTimestamp</code>
     */
    @Override
    final UtcTimestamp getUtcTimestamp(final ByteBuffer buffer, final int offset) {
        return type.getUtcTimestamp(buffer,this.offset + offset);
    }

    /**
     * Check if an integer is equal to null value of the type.
     * @param nv value
     * @return <code>true</code> if the value is equal to null value.
     */
    @Override
    final boolean isValid(final int nv) {
        return type.isValid(nv);
    }

    /**
     * Check if a long is equal to null value of the type.
     * @param nv value
     * @return <code>true</code> if the value is equal to null value.
     */
    @Override
    final boolean isValid(final long nv) {
        return type.isValid(nv);
    }

    /**
     * Check if a String is equal to null value of the type.
     * @param nv value
     * @return <code>true</code> if the value is equal to null value.
     */
    @Override
    final boolean isValid(final String nv) {
        return type.isValid(nv);
    }

    /**
     * Check if a ScaledDecimal is equal to null value of the type.
     * @param nv value
     * @return <code>true</code> if the value is equal to null value.
     */
    @Override
    final boolean isValid(final ScaledDecimal nv) {
        return type.isValid(nv);
    }

    /**
     * Check if a MaturityMonthYear is equal to null value of the type.
     * @param nv value
     * @return <code>true</code> if the value is equal to null value.
     */
    @Override
    final boolean isValid(final MaturityMonthYear nv) {
        return type.isValid(nv);
    }

    /**
     * Check if a UtcTimestamp is equal to null value of the type.
     * @param nv value
     * @return <code>true</code> if the value is equal to null value.
     */
    @Override
    final boolean isValid(final UtcTimestamp nv) {
        return type.isValid(nv);
    }

    /**
     * Check if a value fits this type.
     * @param val value
     * @return <code>true</code> if the value fits this type.
     */
    @Override
    final boolean isInRange(final int val) {
        return type.isInRange(val);
    }

    @Override
    final void checkValue(ByteBuffer buffer, final int base_offset) {
        // Same relative-offset rule as the reads, so the check sees the bytes the field's getters
        // read.
        type.checkValue(buffer, this.offset + base_offset);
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
        type.setInt(buffer, this.offset + offset, value);
    }

    @Override
    void writeLongValue(ByteBuffer reader, int base_offset, long value) {
        // reader is the target buffer; the offset sum matches the other setters.
        type.writeLongValue(reader, offset + base_offset, value);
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
        type.setChar(buffer, this.offset + offset, value);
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
        type.setString(buffer, this.offset + offset, value);
    }

    /**
     * Set a ScaledDecimal to the buffer.
     * @param buffer a buffer
     * @param offset offset in the buffer
     * @param value a ScaledDecimal
     */
    @Override
    final void setScaledDecimal(
        final ByteBuffer buffer, final int offset, final ScaledDecimal value
    ) {
        type.setScaledDecimal(buffer, this.offset + offset, value);
    }

    /**
     * Set a MaturityMonthYear to the buffer.
     * @param buffer a buffer
     * @param offset offset in the buffer
     * @param value a MaturityMonthYear
     */
    @Override
    final void setMaturityMonthYear(
        final ByteBuffer buffer, final int offset, final MaturityMonthYear value
    ) {
        type.setMaturityMonthYear(buffer, this.offset + offset, value);
    }

    /**
     * Set a UtcTimestamp to the buffer.
     * @param buffer a buffer
     * @param offset offset in the buffer
     * @param value a UtcTimestamp
     */
    @Override
    final void setUtcTimestamp(
        final ByteBuffer buffer, final int offset, final UtcTimestamp value
    ) {
        type.setUtcTimestamp(buffer, this.offset + offset, value);
    }


    final TypeDesc getType() {
        return type;
    }
}
