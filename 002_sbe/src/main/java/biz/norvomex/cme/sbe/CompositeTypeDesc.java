package biz.norvomex.cme.sbe;

import biz.norvomex.util.ScaledDecimal;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Represent SBE composite type.
 */
public class CompositeTypeDesc extends TypeDesc {
    /**
     * Declaration order is the wire layout: CompositeValue places each field right after the
     * previous one, so reordering this list moves every later field.
     */
    private final List<SimpleTypeDesc> fields = new ArrayList<SimpleTypeDesc>();

    /**
     * This map and fieldIndexByName are kept in step with fields only by addField.
     */
    private final Map<String, SimpleTypeDesc> fieldsByName
        = new HashMap<String, SimpleTypeDesc>();

    private final Map<String, Integer> fieldIndexByName
        = new HashMap<String, Integer>();

    /**
     * Total size of all fields.
     */
    private int size = 0;

    /**
     * Create object and load parameters from XML node.
     * @param xmlNode XML node for element <i>type</i>.
     */
    CompositeTypeDesc(final Element xmlNode) {
        super(xmlNode);

        // Parse children
        for (Node child = xmlNode.getFirstChild(); child != null; child = child.getNextSibling()) {
            // Text, comment and other non-element nodes between children are skipped.
            if (!(child instanceof Element)) {
                continue;
            }
            Element item = (Element)child;
            // Only type children become fields; any other element is ignored and takes no space in
            // the layout.
            if (item.getTagName().equals("type")) {
                addField(SimpleTypeDesc.create(item));
            }
        }
    }

    /**
     * Create empty object with given name and description.
     * @param name Name of the type.
     * @param description Description of the type.
     */
    CompositeTypeDesc(final String name, final String description) {
        // Starts with no fields; they must be added through addField so names, indexes and size
        // stay consistent.
        super(name, description, "");
    }

    /**
     * Returns SimpleTypeDesc for field by index.
     * @param field_index Index of field.
     * @return SimpleTypeDesc for field.
     */
    public SimpleTypeDesc getField(int field_index) {
        return fields.get(field_index);
    }

    /**
     * Returns list of fields.
     * @return List of fields.
     */
    public List<SimpleTypeDesc> getFields() {
        // Read-only view, so callers cannot add fields past addField's duplicate check and size
        // total.
        return Collections.unmodifiableList(fields);
    }

    /**
     * Returns field descriptor by name.
     * @param field_name Name of field.
     * @return Field descriptor or <i>null</i> if field is not found.
     */
    public TypeDesc get(String field_name) {
        // Returns null for an unknown name.
        return fieldsByName.get(field_name);
    }

    /**
     * Returns field index by name.
     * @param field_name Name of field.
     * @return Index of field or <i>null</i> if field is not found.
     */
    final Integer getFieldIndex(String field_name) {
        // Null for an unknown name; callers that unbox it into an int get a NullPointerException.
        return fieldIndexByName.get(field_name);
    }

    /**
     * Add field into the set of Composite fields.
     * @param field_type Field type.
     */
    final void addField(SimpleTypeDesc field_type) {
        // A duplicate name throws before any map or list is touched, so the descriptor stays as it
        // was.
        if (fieldsByName.containsKey(field_type.name)) {
            throw new RuntimeException(
                "Error: Field with name '"+field_type.name+
                "' already present in Composite "+name);
        }
        fieldsByName.put(field_type.name, field_type);
        // The index is taken before the add, so it equals the field's position; e.g. the third
        // field gets 2.
        fieldIndexByName.put(field_type.name, fields.size());
        fields.add(field_type);
        // Running total of field sizes, e.g. fields of 8, 1 and 2 bytes give 11.
        size+=field_type.size();
    }

    /**
     * Returns string presentation.
     * @return Human readable string presentation.
     */
    @Override
    public String toString() {
        String s = "Composite Type, name=" + name + ";";

        if (!description.isEmpty()) {
            s += " desc=" + description;
        }

        for (TypeDesc desc: fields) {
            s += "\n\t" + desc;
        }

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
        // A composite is read only as a whole through getCompositeValue; scalar reads, setters and
        // null checks all throw.
        throw new UnsupportedOperationException("Cannot implicitly convert composite value to int.");
    }

    /**
     * Read a long from the buffer.
     * @param buffer a buffer
     * @param offset offset in the buffer
     * @return long value
     */
    @Override
    final long getLong(final ByteBuffer buffer, final int offset) {
        throw new UnsupportedOperationException("Cannot implicitly convert composite value to long.");
    }

    /**
     * Read a char from the buffer.
     * @param buffer a buffer
     * @param offset offset in the buffer
     * @return a char
     */
    @Override
    final char getChar(final ByteBuffer buffer, final int offset) {
        throw new UnsupportedOperationException("Cannot implicitly convert composite value to char.");
    }

    /**
     * Read a <code>ScaledDecimal</code> from the buffer.
     * @param buffer a buffer
     * @param offset offset in the buffer
     * @return a <code>ScaledDecimal</code>
     */
    @Override
    final ScaledDecimal getScaledDecimal(final ByteBuffer buffer, final int offset) {
        throw new UnsupportedOperationException("Cannot implicitly convert composite value to ScaledDecimal.");
    }

    /**
     * Read a <code>String</code> from the buffer.
     * @param buffer a buffer reference.
     * @param offset offset in the buffer
     * @return a <code>String</code>
     */
    @Override
    final String getString(final ByteBuffer buffer, final int offset) {
        CompositeValue cv = getCompositeValue(buffer, offset);
        // getCompositeValue here never returns null, so this always yields the CompositeValue
        // text, e.g. "{a:1; b:2; }".
        return cv == null ? "" : cv.toString();
    }

    /**
     * Read a <code>CompositeValue</code> from the buffer.
     * @param buffer a buffer
     * @param offset offset in the buffer
     * @return a <code>CompositeValue</code>
     */
    @Override
    final CompositeValue getCompositeValue(final ByteBuffer buffer, final int offset) {
        // A new view over the same buffer on every call; no bytes are copied, so reads see later
        // writes to the buffer.
        return new CompositeValue(this, buffer, offset);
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
        throw new UnsupportedOperationException("Cannot implicitly convert int to composite value.");
    }

    /** Checks if a long is equal to null value. */
    @Override
    final boolean isValid(final long nv) {
        throw new UnsupportedOperationException("Cannot implicitly convert long to composite value.");
    }

    /** Checks if a string is equal to null value. */
    @Override
    final boolean isValid(final String nv) {
        throw new UnsupportedOperationException("Cannot implicitly convert String to composite value.");
    }

    /** Checks if a ScaledDecimal is equal to null value. */
    @Override
    final boolean isValid(final ScaledDecimal nv) {
        throw new UnsupportedOperationException("Cannot implicitly convert ScaledDecimal to composite value.");
    }

    /** Checks if a UtcTimestamp is equal to null value. */
    @Override
    final boolean isValid(final UtcTimestamp nv) {
        throw new UnsupportedOperationException("Cannot implicitly convert UtcTimestamp to composite.");
    }

    /** {@inheritDoc} */
    @Override
    public int size() {
        return size;
    }

    @Override
    final void checkValue(ByteBuffer buffer, final int base_offset) {
        // Checks every field in order; the first field that fails throws and the rest are not
        // checked.
        CompositeValue comp = getCompositeValue(buffer, base_offset);
        comp.check();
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
        throw new UnsupportedOperationException("Cannot implicitly convert int to composite value.");
    }

    @Override
    void writeLongValue(ByteBuffer reader, int offset, long value) {
        throw new UnsupportedOperationException("Cannot implicitly convert long to composite value.");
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
        throw new UnsupportedOperationException("Cannot implicitly convert char to composite value.");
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
        throw new UnsupportedOperationException("Cannot implicitly convert String to composite value.");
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
        throw new UnsupportedOperationException("Cannot implicitly convert ScaledDecimal to composite value.");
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
        throw new UnsupportedOperationException("Cannot implicitly convert MaturityMonthYear to composite value.");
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
        throw new UnsupportedOperationException("Cannot implicitly convert UtcTimestamp to composite value.");
    }

    /** Checks if a MaturityMonthYear is equal to null value. */
    @Override
    final boolean isValid(final MaturityMonthYear nv) {
        throw new UnsupportedOperationException("Cannot implicitly convert MaturityMonthYear to composite value.");
    }

    /**
     * Check if an integer value is in range.
     */
    @Override
    final boolean isInRange(final int val) {
        throw new UnsupportedOperationException("Cannot check integer value as composite value.");
    }
}
