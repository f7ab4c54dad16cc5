package biz.norvomex.cme.sbe;

/**
 * Field not found exception.
 */
public class FieldNotFoundException extends Exception {
    /** Tag of field in message which caused this exception. */
    private final int tag;

    /** Name of field in message which caused this exception. */
    private final String name;

    /** Parsed group which does not contain the field. */
    private final GroupDesc owner;

    /**
     * Create exception object.
     * @param fieldTag Tag of the field.
     * @param parsedGroup Parsed group.
     */
    FieldNotFoundException(final int fieldTag, final GroupDesc parsedGroup) {
        // parsedGroup must be non-null because the message reads its name and id.
        super(
            "Field " + fieldTag +
            " does not belongs to " + parsedGroup.name +
            "<" + parsedGroup.id + ">");
        this.tag = fieldTag;
        // Tag-based lookups leave name null; the name constructor sets tag to -1 instead, so only
        // one of the two identifies the field.
        this.name = null;
        this.owner = parsedGroup;
    }

    /**
     * Create object with given parsed group and failed field name.
     * @param fieldName Name of field.
     * @param parsedGroup Parsed group.
     */
    FieldNotFoundException(
            final String fieldName, final GroupDesc parsedGroup) {
        super(
            "Field " + fieldName + " does not belongs to " +
            parsedGroup.name + "<" + parsedGroup.id + ">");
        this.tag = -1;
        this.name = fieldName;
        this.owner = parsedGroup;
    }

    /**
     * Returns failed field tag value.
     * @return failed field tag value.
     */
    public int getTag() {
        // -1 when the exception was raised for a field name.
        return tag;
    }

    /**
     * Returns failed field name value.
     * @return failed field name value.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns parsed group.
     * @return parsed group.
     */
    public GroupDesc getOwner() {
        return owner;
    }
}
