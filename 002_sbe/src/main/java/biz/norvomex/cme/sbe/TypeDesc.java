/*
 * Abstract description of an SBE field type taken from an XML node, with one accessor per value
 * kind for reading and writing a ByteBuffer at a given offset, plus validity and range checks.
 * Subclasses implement the kinds they support and throw UnsupportedOperationException for the
 * rest, and the set type passes every call to another TypeDesc.
 */
package biz.norvomex.cme.sbe;

import biz.norvomex.util.ScaledDecimal;

import java.nio.ByteBuffer;

import org.w3c.dom.Element;

public abstract class TypeDesc {
	public final String name;
	public final String description;
	public final String fixUsage;

	/**
	 * Absent attributes come back from getAttribute as empty strings, so subclasses test
	 * description with isEmpty rather than for null; semanticType is kept as fixUsage.
	 */
	TypeDesc(Element xmlNode) {
		this.name = xmlNode.getAttribute("name");
		this.description = xmlNode.getAttribute("description");
		this.fixUsage = xmlNode.getAttribute("semanticType");
	}

	TypeDesc(String name, String description, final String fixUsage) {
		this.name = name;
		this.description = description;
		this.fixUsage = fixUsage;
	}

	abstract int getInt(final ByteBuffer reader, int offset);
	abstract long getLong(final ByteBuffer reader, int offset);
	abstract char getChar(final ByteBuffer reader, int offset);
	abstract String getString(final ByteBuffer reader, int offset);
	abstract ScaledDecimal getScaledDecimal(final ByteBuffer reader,int offset);
	abstract MaturityMonthYear getMaturityMonthYear(final ByteBuffer reader,int offset);
	abstract UtcTimestamp getUtcTimestamp(final ByteBuffer reader,int offset);
	abstract CompositeValue getCompositeValue(final ByteBuffer reader, int offset);

	/**
	 * In the string and uint16 subclasses isValid is true when the value matches the type's null
	 * marker, while isInRange and checkValue test whether a value fits the type.
	 */
	abstract boolean isValid(int value);
	abstract boolean isValid(long value);
	abstract boolean isValid(final String value);
	abstract boolean isValid(final ScaledDecimal value);
	abstract boolean isValid(final MaturityMonthYear value);
	abstract boolean isValid(final UtcTimestamp value);
	abstract boolean isInRange(int value);

	public abstract int size(); //Wire form size, not the in memory one.

	abstract void checkValue(final ByteBuffer reader, int offset);
	abstract void setInt(ByteBuffer writer, int offset, int value);
	abstract void writeLongValue(ByteBuffer reader,int offset, long value);
	abstract void setChar(ByteBuffer writer, int offset, char value);
	abstract void setString(ByteBuffer writer, int offset, String value);
	abstract void setScaledDecimal(ByteBuffer writer, int offset, ScaledDecimal value);
	abstract void setMaturityMonthYear(ByteBuffer writer, int offset, MaturityMonthYear value);
	abstract void setUtcTimestamp(ByteBuffer writer, int offset, UtcTimestamp value);
}
