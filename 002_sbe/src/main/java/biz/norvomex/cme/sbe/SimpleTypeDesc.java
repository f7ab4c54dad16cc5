/*
 * Base for primitive-typed fields that adds a presence mode and a wire offset to TypeDesc, plus a
 * factory choosing the concrete subclass from the primitiveType and length attributes. A constant
 * field occupies no wire bytes, so size() is 0 for it whatever the primitive width. create sets
 * the offset after the subclass constructor has run.
 */
package biz.norvomex.cme.sbe;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public abstract class SimpleTypeDesc extends TypeDesc {
	public enum Presence {
		Required, Optional, Constant
	}

	/**
	 * The empty-string key covers an absent presence attribute, since getAttribute returns "" in
	 * that case.
	 */
	private static final Map<String, Presence> presenceByName = new HashMap<String, SimpleTypeDesc.Presence>() {
		{
			put("", Presence.Required);
			put("required", Presence.Required);
			put("optional", Presence.Optional);
			put("constant", Presence.Constant);
		};
	};

	public final Presence presence;

	private int encodedSize ;
	private int offsetValue;

	SimpleTypeDesc(final String name, final String description, final String fixUsage, final int size, final Presence presence) {
		super(name, description, fixUsage);
		this.presence = presence;
		this.encodedSize = presence == Presence.Constant? 0 : size;
	}

	SimpleTypeDesc(Element xmlNode, final int size) {
		super(xmlNode);

		final Presence p = presenceByName.get(xmlNode.getAttribute("presence"));
		// Any text not in the map, such as a misspelling, also falls back to Required.
		this.presence = p != null ? p : Presence.Required;
		this.encodedSize = presence == Presence.Constant ? 0 : size;
	}

	/**
	 * Returns null when primitiveType is absent or names no known type. For char, an absent length
	 * or a length of 1 makes a CharTypeDesc and any other length a StringTypeDesc; for other types
	 * a length other than 1 only prints a warning. uint64 maps to Int64TypeDesc.
	 */
	static SimpleTypeDesc create(Element xmlNode) {
		if(xmlNode.hasAttribute("primitiveType") == false )
			return null;

		final String primitiveType = xmlNode.getAttribute("primitiveType");
		final String length = xmlNode.getAttribute("length");

		SimpleTypeDesc child = null;
		if(primitiveType.equals("char")) {
			int len = length.isEmpty() ? 1 : Integer.parseInt(length);
			child = len == 1 ? new CharTypeDesc(xmlNode) : new StringTypeDesc(xmlNode);
		} else {
			if (!length.isEmpty() && !length.equals("1"))
				System.err.println( "Bad value of attribute length for node " + xmlNode.getTagName() + ". ignored.");

			if ("int8".equals(primitiveType)) {
				child = new Int8TypeDesc(xmlNode);
			} else if ("int16".equals(primitiveType)) {
				child = new Int16TypeDesc(xmlNode);
			} else if ("int32".equals(primitiveType)) {
				child = new Int32TypeDesc(xmlNode);
			} else if ("int64".equals(primitiveType)) {
				child = new Int64TypeDesc(xmlNode);
			} else if ("uint8".equals(primitiveType)) {
				child = new Uint8TypeDesc(xmlNode);
			} else if ("uint16".equals(primitiveType)) {
				child = new Uint16TypeDesc(xmlNode);
			} else if ("uint32".equals(primitiveType)) {
				child = new Uint32TypeDesc(xmlNode);
			} else if ("uint64".equals(primitiveType)) {
				child = new Int64TypeDesc(xmlNode);
			}
		}

		if (child == null)
			return null;

		// The offset defaults to 0, and types built by the name-based constructor also keep 0.
		child.offsetValue = xmlNode.hasAttribute("offset") ? Integer.parseInt(xmlNode.getAttribute("offset")) : 0;
		return child;
	}

	public int offset() {
		return offsetValue;
	}

	@Override
	public int size() {
		return encodedSize;
	}
}
