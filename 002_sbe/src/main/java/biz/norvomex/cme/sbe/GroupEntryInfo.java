/*
 * Holds the nested group layouts that one group entry contains.
 */
package biz.norvomex.cme.sbe;

public class GroupEntryInfo
{
    public final GroupInfo[] subGroups;

    public GroupEntryInfo(GroupInfo... subGroups) {
        this.subGroups = subGroups;
    }
}
