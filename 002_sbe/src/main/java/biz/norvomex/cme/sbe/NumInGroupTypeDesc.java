package biz.norvomex.cme.sbe;

import org.w3c.dom.Element;

/**
 * Group size composite of the schema: the entry block length and the number of entries, laid out
 * one after the other as CompositeValue reads them.
 */
public class NumInGroupTypeDesc extends CompositeTypeDesc {

    NumInGroupTypeDesc(final Element xmlNode) {
        super(xmlNode);
    }

    int getBlockLengthOffset() {
        return offsetOf("blockLength");
    }

    int getBlockLengthSize() {
        return get("blockLength").size();
    }

    int getNumInGroupOffset() {
        return offsetOf("numInGroup");
    }

    int getNumInGroupSize() {
        return get("numInGroup").size();
    }

    /** Size of the group header: the first entry starts here. */
    int getEndOffset() {
        return size();
    }

    private int offsetOf(final String fieldName) {
        int offset = 0;
        for (SimpleTypeDesc field : getFields()) {
            if (field.name.equals(fieldName)) {
                return offset;
            }
            offset += field.size();
        }
        throw new RuntimeException("Error: Field '" + fieldName + "' is missing in Composite " + name);
    }
}
