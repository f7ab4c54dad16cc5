package biz.norvomex.cme.sbe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Describes a message or a repeating group: its fields in block order and its groups in wire
 * order.
 */
public class GroupDesc {
    public final int id;
    public final String name;
    /** Size of the fixed block; taken from the blockLength attribute or summed from the fields. */
    public final int blockLength;

    private final List<FieldDesc> fields = new ArrayList<FieldDesc>();
    private final Map<String, Integer> indexByName = new HashMap<String, Integer>();
    private final Map<Integer, Integer> indexById = new HashMap<Integer, Integer>();
    private final List<GroupDesc> groups = new ArrayList<GroupDesc>();
    private final Map<Integer, Integer> groupIndexById = new HashMap<Integer, Integer>();

    /** Counter of a group, typed by its group size composite; null for a message. */
    private final FieldDesc counter;

    GroupDesc(final Element xmlNode, final Map<String, TypeDesc> types) {
        id = Integer.parseInt(xmlNode.getAttribute("id"));
        name = xmlNode.getAttribute("name");

        int offset = 0;
        for (Node child = xmlNode.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (!(child instanceof Element)) {
                continue;
            }
            Element item = (Element) child;
            if (item.getTagName().equals("field")) {
                FieldDesc field = new FieldDesc(item, offset, types);
                indexByName.put(field.name, fields.size());
                indexById.put(field.id, fields.size());
                fields.add(field);
                offset = field.offset + field.size();
            } else if (item.getTagName().equals("group")) {
                GroupDesc group = new GroupDesc(item, types);
                groupIndexById.put(group.id, groups.size());
                groups.add(group);
            }
        }

        blockLength = xmlNode.hasAttribute("blockLength")
            ? Integer.parseInt(xmlNode.getAttribute("blockLength")) : offset;

        if (xmlNode.getTagName().equals("group")) {
            String dimensionType = xmlNode.hasAttribute("dimensionType")
                ? xmlNode.getAttribute("dimensionType") : "groupSize";
            counter = new FieldDesc(types.get(dimensionType), 0, name, id);
        } else {
            counter = null;
        }
    }

    /** Field by name, or null. */
    TypeDesc get(final String fieldName) {
        Integer index = indexByName.get(fieldName);
        return index == null ? null : fields.get(index);
    }

    /** Field by id (FIX tag), or null. */
    TypeDesc getById(final int fieldId) {
        Integer index = indexById.get(fieldId);
        return index == null ? null : fields.get(index);
    }

    Integer getIndex(final String fieldName) {
        return indexByName.get(fieldName);
    }

    /** Index of a field by id; a group id counts too, indexed after the fields. Null if neither. */
    Integer getIndexById(final int fieldId) {
        Integer index = indexById.get(fieldId);
        if (index == null && groupIndexById.containsKey(fieldId)) {
            index = fields.size() + groupIndexById.get(fieldId);
        }
        return index;
    }

    /** Position of the group among the groups, or null. */
    Integer getGroupIndex(final int groupId) {
        return groupIndexById.get(groupId);
    }

    List<FieldDesc> getFields() {
        return Collections.unmodifiableList(fields);
    }

    List<GroupDesc> getGroups() {
        return Collections.unmodifiableList(groups);
    }

    FieldDesc getCounter() {
        return counter;
    }
}
