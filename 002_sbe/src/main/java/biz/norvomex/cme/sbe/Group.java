package biz.norvomex.cme.sbe;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Group of field sets.
 */
public class Group {
    /**
     * Entries are kept in addItem order and all share reader and groupDesc.
     */
    private final List<FieldSet> items;
    private GroupDesc groupDesc;
    private ByteBuffer reader;

    Group(final GroupDesc type, final ByteBuffer b, final int initialCapacity){
        this.groupDesc = type;
        this.reader = b;
        this.items = new ArrayList<FieldSet>(initialCapacity);
    }

    /**
     * index is the byte offset of the new entry in reader, not its position in items.
     */
    final void addItem(int index)
    {
        FieldSet item = new FieldSet(groupDesc, reader,index);
        items.add(item);
    }

    final GroupDesc getGroupDesc(){
        return  groupDesc;
    }


    /**
     * Gets group item.
     * @param index group index
     * @return group item
     */
    public FieldSet get(int index){
        // This throws IndexOutOfBoundsException outside 0 to getNumberOfInstances() - 1.
        return items.get(index);
    }

    /**
     * Gets group items.
     * @return group items
     */
    public List<FieldSet> getItems(){
        // This is a read-only view of the live list, so later addItem calls show through it.
        return Collections.unmodifiableList(items);
    }

    /**
     * Gets number of instances.
     * @return number of instances
     */
    public int getNumberOfInstances() {
        return items.size();
    }
}
