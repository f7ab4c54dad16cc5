package biz.norvomex.cme.sbe;

import biz.norvomex.util.ScaledDecimal;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Describe SBE enum type.
 */
public class EnumTypeDesc extends TypeDesc {
    /** Class for single enum item. */
    public class EnumItem {
        /** Value of enum item. */
        public final int value;

        /** Name of enum item. */
        public final String name;

        /** Description of item. */
        public final String description;

        /**
         * Create object from XML node.
         * @param xmlnode XML node which contains information about enum item.
         */
        EnumItem(final Element xmlnode) {
            // Exact class test, so only a CharTypeDesc encoding reads the item as a character
            // code, e.g. "A" gives 65; every other encoding parses decimal text.
            if (encodingType.getClass() == CharTypeDesc.class) {
                value = (int)xmlnode.getTextContent().charAt(0);
            } else {
                // Non-numeric or padded text throws NumberFormatException.
                value = Integer.parseInt(xmlnode.getTextContent());
            }
            name = xmlnode.getAttribute("name");
            description = xmlnode.getAttribute("description");
        }

        @Override
        public String toString() {
            return
                name +
                (description.isEmpty() ? "" : "(" + description + ")")+
                "=" +
                value;
        }
    }

    /** Underlying SBE type used to encode an enumeration type. */
    public final TypeDesc encodingType;

    /** Map by value. */
    public final Map<Integer, EnumItem> itemsByValue =
        new LinkedHashMap<Integer, EnumItem>();

    /** Map by name. */
    public final Map<String, EnumItem> itemsByName =
        new HashMap<String, EnumItem>();

    /**
     * Create object and load parameters from XML node.
     * @param xmlNode XML node for element <i>type</i>.
     */
    EnumTypeDesc(
            final Element xmlNode, final Map<String, TypeDesc> types) {
        super(xmlNode);

        // Must be set before the loop below, because each EnumItem reads encodingType while it is
        // built. An encodingType not yet in types leaves this null, and the first validValue then
        // throws NullPointerException.
        encodingType = types.get(xmlNode.getAttribute("encodingType"));

        // Parse children
        for (Node child = xmlNode.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (!(child instanceof Element)) {
                continue;
            }
            Element item = (Element)child;
            if (item.getTagName().equals("validValue")) {
                EnumItem it = new EnumItem(item);
                // A repeated value or name replaces the earlier item; the LinkedHashMap keeps
                // first-insertion order for toString.
                itemsByValue.put(it.value, it);
                itemsByName.put(it.name, it);
            }
        }
    }

    /**
     * Returns string presentation.
     * @return Human readable string presentation.
     */
    @Override
    public String toString() {
        String s = "Enum Type, name=" + name + ";";

        if (!description.isEmpty()) {
            s += " desc=" + description;
        }

        for (EnumItem it: itemsByValue.values()) {
            s += "\n\t" + it;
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
        return encodingType.getInt(buffer, offset);
    }

    /**
     * Read a char from the buffer.
     * @param buffer a buffer
     * @param offset offset in the buffer
     * @return a char
     */
    @Override
    final char getChar(final ByteBuffer buffer, final int offset) {
        return encodingType.getChar(buffer, offset);
    }

    /**
     * Read a long from the buffer.
     * @param buffer a buffer
     * @param offset offset in the buffer
     * @return a long
     */
    @Override
    final long getLong(final ByteBuffer buffer, final int offset) {
        return encodingType.getLong(buffer, offset);
    }

    /**
     * Read a <code>ScaledDecimal</code> from the buffer.
     * @param buffer a buffer
     * @param offset offset in the buffer
     * @return a <code>ScaledDecimal</code>
     */
    @Override
    final ScaledDecimal getScaledDecimal(final ByteBuffer buffer, final int offset) {
        return encodingType.getScaledDecimal(buffer, offset);
    }

    /**
     * Read a <code>String</code> from the buffer.
     * @param buffer a buffer
     * @param offset offset in the buffer
     * @return a <code>String</code>
     */
    @Override
    final String getString(final ByteBuffer buffer, final int offset) {
        // Gives the numeric code, not the item name, e.g. a char enum holding 'A' reads as "65".
        int val = encodingType.getInt(buffer, offset);
        return Integer.toString(val);
    }

    /**
     * Read a <code>CompositeValue</code> from the buffer.
     * @param buffer a buffer
     * @param offset offset in the buffer
     * @return a <code>CompositeValue</code>
     */
    @Override
    final CompositeValue getCompositeValue(final ByteBuffer buffer, final int offset) {
        // Reads, writes, null checks and size all delegate to the encoding type; the declared
        // items are consulted only by isInRange.
        return encodingType.getCompositeValue(buffer, offset);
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
        return encodingType.isValid(nv);
    }

    /** Checks if a long is equal to null value. */
    @Override
    final boolean isValid(final long nv) {
        return encodingType.isValid(nv);
    }


    /** Checks if a String is equal to null value. */
    @Override
    final boolean isValid(final String nv) {
        return encodingType.isValid(nv);
    }

    /** Checks if a <code>ScaledDecimal</code> is equal to null value. */
    @Override
    final boolean isValid(final ScaledDecimal nv) {
        return encodingType.isValid(nv);
    }

    /** Checks if <code>MaturityMonthYear</code> is equal to null value. */
    @Override
    final boolean isValid(final MaturityMonthYear nv) {
        return encodingType.isValid(nv);
    }

    /** Checks if <code>UtcTimestamp</code> is equal to null value. */
    @Override
    final boolean isValid(final UtcTimestamp nv) {
        return encodingType.isValid(nv);
    }

    /** {@inheritDoc} */
    @Override
    public int size() {
        return encodingType.size();
    }

    /**
     * Check if value is valid.
     * @param value int value associated with field.
     * @return <i>true</i> if value is valid.
     */
    @Override
    final boolean isInRange(final int value) {
        // A value must both fit the encoding type and match a declared item; e.g. with items 0 and
        // 1, a stored 2 fails even though it fits a byte.
        return encodingType.isInRange(value) && itemsByValue.containsKey(value);
    }

    @Override
    final void checkValue(final ByteBuffer buffer, final int base_offset) {
        // Reads through the encoding type, so a char encoding yields its code for the item lookup.
        int val = getInt(buffer, base_offset);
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
        // Writes are not compared with the declared items; only checkValue does that.
        encodingType.setInt(buffer, offset, value);
    }

    @Override
    void writeLongValue(ByteBuffer reader, int offset, long value) {
        encodingType.writeLongValue(reader, offset, value);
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
        encodingType.setChar(buffer, offset, value);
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
        encodingType.setString(buffer, offset, value);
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
        encodingType.setScaledDecimal(buffer, offset, value);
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
        encodingType.setMaturityMonthYear(buffer, offset, value);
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
        encodingType.setUtcTimestamp(buffer, offset, value);
    }
}
