package biz.norvomex.cme.sbe;

import biz.norvomex.cme.sbe.refTypes.RefChar;
import biz.norvomex.cme.sbe.refTypes.RefDecimal;
import biz.norvomex.cme.sbe.refTypes.RefInt;
import biz.norvomex.cme.sbe.refTypes.RefLong;
import biz.norvomex.cme.sbe.refTypes.RefMaturityMonthYear;
import biz.norvomex.cme.sbe.refTypes.RefString;
import biz.norvomex.cme.sbe.refTypes.RefUtcTimestamp;
import biz.norvomex.util.ScaledDecimal;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Field set.
 */
public class FieldSet {

    /**
     * Every accessor looks up the TypeDesc here, then passes it the same buffer and this set's
     * offset.
     */
    private final GroupDesc desc;
    int index;
    /**
     * The two-argument constructor leaves this null, and field accessors on such a set pass null
     * on to the TypeDesc.
     */
    ByteBuffer buffer;
    /**
     * This is the byte offset of the set within buffer. For group entries it is the index given to
     * Group.addItem.
     */
    final int offset;
    private final List<Group> groups;

    /**
     * Field set.
     * @param ref group description
     * @param offset byte offset
     */
    public FieldSet(final GroupDesc ref, final int offset) {
        this.desc = ref;
        this.offset = offset;
        // This sets capacity only, so the list starts empty. getGroup expects it to hold one Group
        // per group in desc, in desc's group order.
        this.groups = new ArrayList<Group>(desc.getGroups().size());
    }


    /**
     * Field set.
     * @param ref group description
     * @param reader bytebuffer
     * @param offset byte offset
     */
    public FieldSet(final GroupDesc ref, final ByteBuffer reader, final int offset) {
        this.desc = ref;
        this.buffer = reader;
        this.offset = offset;
        this.groups = new ArrayList<Group>(desc.getGroups().size());
    }



    /**
     * Gets group description.
     * @return group description
     */
    public GroupDesc getGroupDesc() {
        return desc;
    }


    /**
     * Contains.
     * @param fieldId field id
     * @return true, if field id exists
     */
    public boolean contains(int fieldId) {
        // A null index and a negative index both mean the field is absent.
        final Integer index = desc.getIndexById(fieldId);
        if (index != null && index >= 0)
            return true;
        return false;
    }


    /**
     * Contains.
     * @param fieldName field name
     * @return true, if field name exists
     */
    public boolean contains(String fieldName) {
        final Integer index = desc.getIndex(fieldName);
        if (index != null && index >= 0)
            return true;
        return false;
    }


    /**
     * Set int value.
     * @param fieldName field name
     * @param value value
     * @throws FieldNotFoundException field does not exist
     */
    public void set(final String fieldName, final int value) throws FieldNotFoundException {
        // A null lookup becomes FieldNotFoundException. Conversion errors from the TypeDesc, such
        // as UnsupportedOperationException, reach the caller unchanged.
        final TypeDesc type = desc.get(fieldName);
        if (type == null)
            throw new FieldNotFoundException(fieldName, desc);
        type.setInt(buffer, offset, value);
    }


    /**
     * Set long value.
     * @param fieldName field name
     * @param value value
     * @throws FieldNotFoundException field does not exist
     */
    public void set(final String fieldName, final long value) throws FieldNotFoundException {
        final TypeDesc type = desc.get(fieldName);
        if (type == null)
            throw new FieldNotFoundException(fieldName, desc);
        type.writeLongValue(buffer, offset, value);
    }


    /**
     * Set char value.
     * @param fieldName field name
     * @param value value
     * @throws FieldNotFoundException field does not exist
     */
    public void set(final String fieldName, final char value) throws FieldNotFoundException {
        final TypeDesc type = desc.get(fieldName);
        if (type == null)
            throw new FieldNotFoundException(fieldName, desc);
        // Int16 and Int32 types store the char's numeric code rather than rejecting it.
        type.setChar(buffer, offset, value);
    }


    /**
     * Set string value.
     * @param fieldName field name
     * @param value value
     * @throws FieldNotFoundException field does not exist
     */
    public void set(final String fieldName, final String value) throws FieldNotFoundException {
        final TypeDesc type = desc.get(fieldName);
        if (type == null)
            throw new FieldNotFoundException(fieldName, desc);
        type.setString(buffer, offset, value);
    }


    /**
     * Set scaledDecimal value.
     * @param fieldName field name
     * @param value value
     * @throws FieldNotFoundException field does not exist
     */
    public void set(final String fieldName, final ScaledDecimal value) throws FieldNotFoundException {
        final TypeDesc type = desc.get(fieldName);
        if (type == null)
            throw new FieldNotFoundException(fieldName, desc);
        type.setScaledDecimal(buffer, offset, value);
    }


    /**
     * Set maturityMonthYear value.
     * @param fieldName field name
     * @param value value
     * @throws FieldNotFoundException field does not exist
     */
    public void set(final String fieldName, final MaturityMonthYear value) throws FieldNotFoundException {
        final TypeDesc type = desc.get(fieldName);
        if (type == null)
            throw new FieldNotFoundException(fieldName, desc);
        type.setMaturityMonthYear(buffer, offset, value);
    }


    /**
     * Set int value.
     * @param fieldId field id
     * @param value value
     * @throws FieldNotFoundException field does not exist
     */
    public void set(final int fieldId, final int value) throws FieldNotFoundException {
        // The id overloads follow the same rule as the name overloads, with the lookup by field
        // id.
        final TypeDesc type = desc.getById(fieldId);
        if (type == null)
            throw new FieldNotFoundException(fieldId, desc);
        type.setInt(buffer, offset, value);
    }


    /**
     * Set long value.
     * @param fieldId field id
     * @param value value
     * @throws FieldNotFoundException field does not exist
     */
    public void set(final int fieldId, final long value) throws FieldNotFoundException {
        final TypeDesc type = desc.getById(fieldId);
        if (type == null)
            throw new FieldNotFoundException(fieldId, desc);
        type.writeLongValue(buffer, offset, value);
    }


    /**
     * Set char value.
     * @param fieldId field id
     * @param value value
     * @throws FieldNotFoundException field does not exist
     */
    public void set(final int fieldId, final char value) throws FieldNotFoundException {
        final TypeDesc type = desc.getById(fieldId);
        if (type == null)
            throw new FieldNotFoundException(fieldId, desc);
        type.setChar(buffer, offset, value);
    }


    /**
     * Set string value.
     * @param fieldId field id
     * @param value value
     * @throws FieldNotFoundException field does not exist
     */
    public void set(final int fieldId, final String value) throws FieldNotFoundException {
        final TypeDesc type = desc.getById(fieldId);
        if (type == null)
            throw new FieldNotFoundException(fieldId, desc);
        type.setString(buffer, offset, value);
    }


    /**
     * Set scaledDecimal value.
     * @param fieldId field id
     * @param value value
     * @throws FieldNotFoundException field does not exist
     */
    public void set(final int fieldId, final ScaledDecimal value) throws FieldNotFoundException {
        final TypeDesc type = desc.getById(fieldId);
        if (type == null)
            throw new FieldNotFoundException(fieldId, desc);
        type.setScaledDecimal(buffer, offset, value);
    }


    /**
     * Set maturityMonthYear value.
     * @param fieldId field id
     * @param value value
     * @throws FieldNotFoundException field does not exist
     */
    public void set(final int fieldId, final MaturityMonthYear value) throws FieldNotFoundException {
        final TypeDesc type = desc.getById(fieldId);
        if (type == null)
            throw new FieldNotFoundException(fieldId, desc);
        type.setMaturityMonthYear(buffer, offset, value);
    }



    /**
     * Set utcTimestamp value.
     * @param fieldId field id
     * @param value value
     * @throws FieldNotFoundException field does not exist
     */
    public void set(final int fieldId, final UtcTimestamp value) throws FieldNotFoundException {
        final TypeDesc type = desc.getById(fieldId);
        if (type == null)
            throw new FieldNotFoundException(fieldId, desc);
        type.setUtcTimestamp(buffer, offset, value);
    }



    /**
     * Get int value.
     * @param name field name
     * @return return value
     * @throws FieldNotFoundException field does not exist
     */
    public int getInteger(final String name) throws FieldNotFoundException {
        final TypeDesc type = desc.get(name);
        if (type == null)
            throw new FieldNotFoundException(name, desc);
        // For Constant fields this value comes from the schema and the buffer is not read.
        return type.getInt(buffer, offset);
    }


    /**
     * Get long value.
     * @param name field name
     * @return return value
     * @throws FieldNotFoundException field does not exist
     */
    public long getLong(final String name) throws FieldNotFoundException {
        final TypeDesc type = desc.get(name);
        if (type == null)
            throw new FieldNotFoundException(name, desc);
        return type.getLong(buffer, offset);
    }

    /**
     * Get char value.
     * @param name field name
     * @return return value
     * @throws FieldNotFoundException field does not exist
     */
    public char getChar(final String name) throws FieldNotFoundException {
        final TypeDesc type = desc.get(name);
        if (type == null)
            throw new FieldNotFoundException(name, desc);
        return type.getChar(buffer, offset);
    }


    /**
     * Get string value.
     * @param name field name
     * @return return value
     * @throws FieldNotFoundException field does not exist
     */
    public String getString(final String name) throws FieldNotFoundException {
        final TypeDesc type = desc.get(name);
        if (type == null)
            throw new FieldNotFoundException(name, desc);
        // For Int16 and Int32 types, a value equal to the type's nullValue comes back as an empty
        // string.
        return type.getString(buffer, offset);
    }


    /**
     * Get decimal value.
     * @param name field name
     * @exception FieldNotFoundException field does not exist
     * @return scaled decimal
     */
    public ScaledDecimal getDecimal(final String name) throws FieldNotFoundException {
        final TypeDesc type = desc.get(name);
        if (type == null)
            throw new FieldNotFoundException(name, desc);
        return type.getScaledDecimal(buffer, offset);
    }


    /**
     * Get maturity month year value.
     * @param name field name
     * @exception FieldNotFoundException field does not exist
     * @return maturity month year
     */
    public MaturityMonthYear getMaturityMonthYear(final String name) throws FieldNotFoundException {
        final TypeDesc type = desc.get(name);
        if (type == null)
            throw new FieldNotFoundException(name, desc);
        return type.getMaturityMonthYear(buffer, offset);

    }

    /**
     * Get utc timestamp value.
     * @param name field name
     * @exception FieldNotFoundException field does not exist
     * @return utc timestamp
     */
    public UtcTimestamp getUtcTimestamp(final String name) throws FieldNotFoundException {
        final TypeDesc type = desc.get(name);
        if (type == null)
            throw new FieldNotFoundException(name, desc);
        return type.getUtcTimestamp(buffer, offset);

    }



    /**
     * Get composite value.
     * @param name field name
     * @exception FieldNotFoundException field does not exist
     * @return composite value
     */
    public CompositeValue getComposite(final String name) throws FieldNotFoundException {
        final TypeDesc type = desc.get(name);
        if (type == null)
            throw new FieldNotFoundException(name, desc);
        return type.getCompositeValue(buffer, offset);
    }



    /**
     * Get int value.
     * @param fieldId field id
     * @return return value
     * @throws FieldNotFoundException field does not exist
     */
    public int getInteger(int fieldId) throws FieldNotFoundException {
        final TypeDesc type = desc.getById(fieldId);
        if (type == null)
            throw new FieldNotFoundException(fieldId, desc);
        return  type.getInt(buffer, offset);
    }


    /**
     * Get long value.
     * @param fieldId field id
     * @return return value
     * @throws FieldNotFoundException field does not exist
     */
    public long getLong(int fieldId) throws FieldNotFoundException {
        final TypeDesc type = desc.getById(fieldId);
        if (type == null)
            throw new FieldNotFoundException(fieldId, desc);
        return  type.getLong(buffer, offset);
    }



    /**
     * Get char value.
     * @param fieldId field id
     * @return return value
     * @throws FieldNotFoundException field does not exist
     */
    public char getChar(int fieldId) throws FieldNotFoundException {
        final TypeDesc type = desc.getById(fieldId);
        if (type == null)
            throw new FieldNotFoundException(fieldId, desc);
        return  type.getChar(buffer, offset);
    }


    /**
     * Get string value.
     * @param fieldId field id
     * @return return value
     * @throws FieldNotFoundException field does not exist
     */
    public String getString(int fieldId) throws FieldNotFoundException {
        final TypeDesc type = desc.getById(fieldId);
        if (type == null)
            throw new FieldNotFoundException(fieldId, desc);
        return  type.getString(buffer, offset);
    }


    /**
     * Get scaled decimal value.
     * @param fieldId field id
     * @return return value
     * @throws FieldNotFoundException field does not exist
     */
    public ScaledDecimal getDecimal(int fieldId) throws FieldNotFoundException {
        final TypeDesc type = desc.getById(fieldId);
        if (type == null)
            throw new FieldNotFoundException(fieldId, desc);
        return  type.getScaledDecimal(buffer, offset);
    }


    /**
     * Get maturity month year value
     * @param fieldId field id
     * @return maturity month year
     * @throws FieldNotFoundException field does not exist
     */
    public MaturityMonthYear getMaturityMonthYear(int fieldId) throws FieldNotFoundException {
        final TypeDesc type = desc.getById(fieldId);
        if (type == null)
            throw new FieldNotFoundException(fieldId, desc);
        return  type.getMaturityMonthYear(buffer, offset);
    }


    /**
     * Get utc timestamp value
     * @param fieldId - field id
     * @return  utc timestamp
     * @throws FieldNotFoundException field does not exist
     */
    public UtcTimestamp getUtcTimestamp(int fieldId) throws FieldNotFoundException {
        final TypeDesc type = desc.getById(fieldId);
        if (type == null)
            throw new FieldNotFoundException(fieldId, desc);
        return  type.getUtcTimestamp(buffer, offset);
    }


    /**
     * Get composite value.
     * @param fieldId - field id
     * @return composite value
     * @throws FieldNotFoundException field does not exist
     */
    public CompositeValue getComposite(int fieldId) throws FieldNotFoundException {
        final TypeDesc type = desc.getById(fieldId);
        if (type == null)
            throw new FieldNotFoundException(fieldId, desc);
        return  type.getCompositeValue(buffer, offset);
    }



    /**
     * Try get nullable int value.
     * @param fieldId field id
     * @param val nullable int value
     * @return true, if value has been successfully extracted
     */
    public boolean tryGet(int fieldId, RefInt val) {

        // This returns true only when the read succeeds and the value is not the type's null
        // sentinel. Any exception, an unsupported conversion included, yields false.
        try {
            final TypeDesc type = desc.getById(fieldId);

            if (type == null)
                return false;
            // val.value is assigned before the null check, so it also holds the sentinel when
            // false is returned. If the read throws, val is left untouched.
            val.value = type.getInt(buffer, offset);

            // isValid is true exactly when the value equals the declared nullValue, so the
            // negation means a real value was read.
            if (!type.isValid(val.value))
                return true;

            return false;
        }  catch (Exception e) {
            return false;
        }
    }



    /**
     * Try get nullable long value.
     * @param fieldId field id
     * @param val nullable long value
     * @return true, if value is found
     */
    public boolean tryGet(int fieldId, RefLong val) {

        // The rules are the same as the int overload: true only for a non-sentinel value, false on
        // a missing field or any exception.
        try {
            final TypeDesc type = desc.getById(fieldId);

            if (type == null)
                return false;
            val.value = type.getLong(buffer, offset);

            if (!type.isValid(val.value))
                return true;

            return false;
        }  catch (Exception e) {
            return false;
        }


    }


    /**
     * Try get nullable char value.
     * @param fieldId field id
     * @param val nullable char value
     * @return true, if value is found
     */
    public boolean tryGet(int fieldId, RefChar val) {

        // The rules are the same as the int overload. Int16 and Int32 types throw on char reads,
        // so for them this returns false.
        try {
            final TypeDesc type = desc.getById(fieldId);

            if (type == null)
                return false;
            val.value = type.getChar(buffer, offset);

            if (!type.isValid(val.value))
                return true;

            return false;
        }  catch (Exception e) {
            return false;
        }

    }




    /**
     * Try get nullable string value.
     * @param fieldId field id
     * @param val nullable string value
     * @return true, if value is found
     */
    public boolean tryGet(int fieldId, RefString val) {

        try {
            final TypeDesc type = desc.getById(fieldId);

            if (type == null)
                return false;
            val.value = type.getString(buffer, offset);

            if (!type.isValid(val.value))
                return true;

            return false;
        }  catch (Exception e) {
            return false;
        }

    }


    /**
     * Try get nullable decimal value.
     * @param fieldId field id
     * @param val nullable decimal value
     * @return true, if value is found
     */
    public boolean tryGet(int fieldId, RefDecimal val) {

        try {
            final TypeDesc type = desc.getById(fieldId);

            if (type == null)
                return false;
            val.value = type.getScaledDecimal(buffer, offset);

            // Decimals are read from integer fields at scale 0, so the null sentinel is the mantissa.
            if (!type.isValid(val.value.getMantissa()))
                return true;

            return false;
        }  catch (Exception e) {
            return false;
        }

    }


    /**
     * Try get nullable maturity month year.
     * @param fieldId field id
     * @param val nullable maturityMonthYear value
     * @return true, if value is found
     */
    public boolean tryGet(int fieldId, RefMaturityMonthYear val) {

        try {
            final TypeDesc type = desc.getById(fieldId);

            if (type == null)
                return false;
            val.value = type.getMaturityMonthYear(buffer, offset);

            if (!type.isValid(val.value))
                return true;

            return false;
        }  catch (Exception e) {
            return false;
        }

    }


    /**
     * Try get nullable utcTimestamp.
     * @param fieldId field id
     * @param val nullable utc timestamp value
     * @return true, if value is found
     */
    public boolean tryGet(int fieldId, RefUtcTimestamp val) {

        try {
            final TypeDesc type = desc.getById(fieldId);

            if (type == null)
                return false;
            val.value = type.getUtcTimestamp(buffer, offset);

            if (!type.isValid(val.value))
                return true;

            return false;
        }  catch (Exception e) {
            return false;
        }

    }




    /**
     * Gets groups.
     * @return groups
     */
    public List<Group> getGroups() {
        // This returns the live list, so changes made by callers affect getGroup, toFixString and
        // check.
        return groups;
    }


    /**
     * Gets group.
     * @param id group id
     * @return group
     * @throws FieldNotFoundException group does not exist
     */
    public Group getGroup(int id) throws FieldNotFoundException {
        // The group id maps to a position in groups. If groups has not been filled up to that
        // position, get throws IndexOutOfBoundsException.
        final Integer groupIndex = desc.getGroupIndex(id);
        if (groupIndex == null)
            throw new FieldNotFoundException(id,desc);
        return groups.get(groupIndex);
    }


    /**
     * To Fix string.
     * @param delimiter delimiter
     * @return Fix string
     */
    public String toFixString(char delimiter){

        // With delimiter '|', fields 1 and 2 and group 3 of two entries each holding field 4 give
        // "1=7|2=|3=2|4=a|4=b|".
        StringBuilder sb = new StringBuilder();

        for (FieldDesc fieldDesc : desc.getFields()) {

            sb.append(fieldDesc.id ).append("=");

            try {
                // Only FieldNotFoundException is swallowed, which leaves "id=" with an empty
                // value. Other exceptions from getString propagate.
                sb.append(getString(fieldDesc.id));
            } catch (FieldNotFoundException e) {
            }
            sb.append(delimiter);
        }


        // Each group is written as its id and its entry count, then every entry's fields and
        // nested groups, recursively.
        for (Group group : getGroups()) {

            sb.append(group.getGroupDesc().id ).append("=");
            sb.append(group.getNumberOfInstances() ).append(delimiter);
            for (FieldSet item : group.getItems()) {
                sb.append(item.toFixString(delimiter));
            }

        }

        return sb.toString();
    }



    /**
     * Check.
     */
    public void check() {

        // This set's fields are checked first, then each group entry, depth first. The first
        // failing check throws and stops the walk.
        for (FieldDesc fieldDesc : desc.getFields()) {
            fieldDesc.checkValue(buffer, offset);
        }

        for (Group group : groups) {
            for (FieldSet item : group.getItems()) {
                item.check();
            }
        }


    }

}
