/*
 * Describes a set (bit-field) type read from XML, where each choice child gives a bit position, a
 * name and a description, indexed both by bit value and by name. Reading, writing, sizing and most
 * validation pass straight to the encoding type looked up in the shared types map, so the wire
 * layout is that type's. isInRange adds the set-specific rule that every set bit must match a
 * declared choice, and checkValue applies it to data read from a buffer.
 */
package biz.norvomex.cme.sbe;

import biz.norvomex.util.ScaledDecimal;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SetTypeDesc extends TypeDesc {
	/**
	 * One choice of the set, whose value is the bit position parsed from the element text;
	 * non-numeric text makes the constructor throw NumberFormatException.
	 */
	public class SetItem {
		public final int value;
		public final String name;
		public final String description;
		SetItem(Element xmlnode) {
			this.value = Integer.parseInt(xmlnode.getTextContent());
			this.name = xmlnode.getAttribute("name");
			this.description  = xmlnode.getAttribute("description");
		}
		@Override
		public String toString() {
			// For name "A", no description and value 10 this gives "A=a", since the value is shown
			// in hex.
			return name + (description.isEmpty() ? "" : "(" + description +")")  + "=" + Integer.toHexString(value);
		}
	}

	public final TypeDesc encodingType;
	/**
	 * Insertion-ordered so toString lists choices in XML order; a repeated value replaces the
	 * earlier item but keeps its original position.
	 */
	public final Map<Integer, SetItem> itemsByValue = new LinkedHashMap<Integer, SetTypeDesc.SetItem>();
	public final Map<String, SetItem> itemsByName = new HashMap<String, SetTypeDesc.SetItem>();
	/**
	 * types must already hold the type named by the encodingType attribute, otherwise encodingType
	 * stays null.
	 */
	SetTypeDesc(Element xmlNode, Map<String, TypeDesc> types) {
		super(xmlNode);
		final String attribute = xmlNode.getAttribute("encodingType");
		this.encodingType = types.get(attribute);

		// Only direct child elements tagged choice are read; text and comment nodes fail the
		// instanceof check and are skipped.
		for (Node element = xmlNode.getFirstChild(); element != null; element = element.getNextSibling()) {
			if (element instanceof Element) {
				Element child = (Element) element;
				if (child.getTagName().equals("choice")) {
					SetItem si = new SetItem(child);
					itemsByValue.put(si.value, si);
					itemsByName.put(si.name, si);
				}
			}
		}
	}

	@Override
	public String toString() {
		String result = "Set Type, name=" + this.name + ";";
		if(!description.isEmpty())
			result = result + " desc=" + description;

		for(SetItem item : itemsByValue.values()) {
			result += "\n\t" + item;
		}

		return result;
	}

	@Override
	final int getInt(final ByteBuffer reader, int offset) {
		return encodingType.getInt(reader,offset);
	}

	@Override
	final char getChar(final ByteBuffer reader, int offset) {
		return encodingType.getChar(reader, offset);
	}

	@Override
	final long getLong(final ByteBuffer reader, int offset) {
		return encodingType.getLong(reader, offset);
	}

	@Override
	final String getString(final ByteBuffer reader, int offset) {
		// Formats the encoded integer as decimal text, not as choice names.
		final long value = encodingType.getLong(reader, offset);
		return Long.toString(value);
	}

	@Override
	final ScaledDecimal getScaledDecimal(final ByteBuffer reader, int offset) {
		return encodingType.getScaledDecimal(reader, offset);
	}

	@Override
	final CompositeValue getCompositeValue(final ByteBuffer reader, int offset) {
		return encodingType.getCompositeValue(reader, offset);
	}

	@Override
	final UtcTimestamp getUtcTimestamp(ByteBuffer reader, int offset) {
		return encodingType.getUtcTimestamp(reader, offset);
	}

	@Override
	final MaturityMonthYear getMaturityMonthYear(ByteBuffer reader, int offset) {
		throw new UnsupportedOperationException("Cannot implicitly convert ScaledDecimal to MaturityMonthYear.");
	}

	@Override
	final boolean isValid(int value) {
		return encodingType.isValid(value);
	}

	@Override
	final boolean isValid(long value) {
		return encodingType.isValid(value);
	}

	@Override
	final boolean isValid(String value) {
		return encodingType.isValid(value);
	}

	@Override
	final boolean isValid(ScaledDecimal value) {
		return encodingType.isValid(value);
	}

	@Override
	final boolean isValid(UtcTimestamp value) {
		return encodingType.isValid(value);
	}

	@Override
	final boolean isValid(MaturityMonthYear value) {
		throw new UnsupportedOperationException("Cannot implicitly convert MaturityMonthYear to set value.");
	}

	@Override
	public int size() {
		return encodingType.size();
	}

	/**
	 * Walks the bits from lowest upward with i as the bit position: for 5 (binary 101) bits 0 and
	 * 2 are set, so choices with values 0 and 2 must exist. Zero passes once the encoding type
	 * accepts it, and a negative value skips the loop because value > 0 fails at once.
	 */
	@Override
	final boolean isInRange(int value) {
		if (!encodingType.isInRange(value))
			return false;

		int i = 0;
		while (value > 0) {
			if ((value & 1) != 0) {
				if (itemsByValue.containsKey(i) == false)
					return false;
			}
			value >>= 1;
			i++;
		}

		return true;
	}

	@Override
	final void checkValue(ByteBuffer reader, int offset) {
		// Throws when any set bit read from the buffer has no declared choice, or the encoding
		// type rejects the value.
		if (isInRange(getInt(reader, offset)) == false)
			throw new RuntimeException("Check is failed for type " + this.name + " at offset #" + offset);
	}

	@Override
	final void setInt(ByteBuffer writer, int offset, int value) {
		encodingType.setInt(writer, offset, value);
	}

	@Override
	void writeLongValue(ByteBuffer reader, int offset, long value) {
		encodingType.writeLongValue(reader, offset, value);
	}


	@Override
	final void setChar(ByteBuffer writer, int offset, char value) {
		encodingType.setChar(writer, offset, value);
	}

	@Override
	final void setString(ByteBuffer writer, int offset, String value) {
		encodingType.setString(writer, offset, value);
	}

	@Override
	final void setScaledDecimal(ByteBuffer writer, int offset, ScaledDecimal value) {
		encodingType.setScaledDecimal(writer, offset, value);
	}

	@Override
	final void setMaturityMonthYear(ByteBuffer writer, int offset, MaturityMonthYear value) {
		encodingType.setMaturityMonthYear(writer, offset, value);
	}

	@Override
	final void setUtcTimestamp(ByteBuffer writer, int offset, UtcTimestamp value) {
		encodingType.setUtcTimestamp(writer, offset, value);
	}
}
