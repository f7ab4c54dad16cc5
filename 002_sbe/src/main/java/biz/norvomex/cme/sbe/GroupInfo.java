/*
 * Describes a repeating group by its FIX tag and its entry layouts, which are copied from the
 * arguments into a list that cannot be modified.
 */
package biz.norvomex.cme.sbe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Group information.
 */
public class GroupInfo {

    public final int tag;
    public final List<GroupEntryInfo> entries;

    public GroupInfo(int fixTag, GroupEntryInfo... entries) {
        this.tag = fixTag;
        final ArrayList<GroupEntryInfo> list = new ArrayList<GroupEntryInfo>();
        Collections.addAll(list, entries);
        this.entries = Collections.unmodifiableList(list);
    }
}
