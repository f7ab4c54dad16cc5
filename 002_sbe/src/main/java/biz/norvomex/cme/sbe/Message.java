/*
 * Represents one message of a binary schema over a ByteBuffer, as a field set plus the repeating
 * groups that follow its fixed block. One constructor maps an existing buffer: collectGroups walks
 * each group header and its entries, recursing into nested groups, and records the body length in
 * index. The other builds a new message from GroupInfo trees: computeGroupsLength sizes the body,
 * a buffer of that size plus the 10-byte header is allocated in the schema's byte order,
 * collectGroupsWithInfos writes every group header and places the entries, and the message header
 * is filled last. getSize, getBytes and the header's size field all rest on index plus 10.
 */
package biz.norvomex.cme.sbe;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Hashtable;

public class Message extends FieldSet
{
    private MessageDesc messageDesc;

    Message(MessageDesc messageDesc, ByteBuffer reader, int offset)
    {
        super(messageDesc, reader, offset);
        this.messageDesc = messageDesc;
        // index becomes the body length measured from offset: the fixed block plus every group
        // header and entry.
        this.index = collectGroups(messageDesc, buffer, offset, this);
    }

    Message(MessageDesc messageDesc, GroupInfo... groups)
            throws FieldNotFoundException
    {
        // 10 is the message header size
        super(messageDesc, 10);

        this.messageDesc = messageDesc;

        // Sizing comes first because the buffer is allocated from it, and it must follow the same
        // layout that collectGroupsWithInfos writes.
        this.index = computeGroupsLength(messageDesc, groups);

        // Example: a fixed block of 20 and one group whose header ends at 3, holding two 8-byte
        // entries with no nested groups, gives index 39 and a 49-byte buffer.
        this.buffer = ByteBuffer.allocate(index + 10);
        this.buffer.order(messageDesc.getMessageSchema().isBigEndianInputStream ? ByteOrder.BIG_ENDIAN :
                ByteOrder.LITTLE_ENDIAN);

        // Group headers are written only after the byte order is set, so their counts land in the
        // schema's order.
        collectGroupsWithInfos(messageDesc, buffer, offset, groups, this);

        // The header goes at the start of the backing array and is filled after the body is laid
        // out, so getSize already reflects the full length.
        MessageHeaderTypeDesc.SpeedHack hdrreader = new MessageHeaderTypeDesc.SpeedHack(buffer, buffer.arrayOffset());

        hdrreader.setMsgSize(getSize());
        hdrreader.setBlockLength(messageDesc.blockLength);
        hdrreader.setTemplateId(this.messageDesc.id);
        hdrreader.setSchemaId(messageDesc.getMessageSchema().id);
        hdrreader.setVersion(messageDesc.getMessageSchema().version);
    }

    private static int collectGroups(final GroupDesc parent, final ByteBuffer reader,
                                     final int offset, final FieldSet msg)
    {
        // Positions are relative to offset and start right after the parent's fixed block.
        int position = parent.blockLength;

        for (GroupDesc child : parent.getGroups())
        {
            // The counter's type must be a NumInGroupTypeDesc, or the cast throws
            // ClassCastException.
            NumInGroupTypeDesc groupHeader = (NumInGroupTypeDesc) child.getCounter().getType();

            GroupHeader header = new GroupHeader(groupHeader, reader, offset + position);

            // Entries begin where the group header's fields end.
            position += groupHeader.getEndOffset();

            Group group = new Group(child, reader, header.blockLength);

            msg.getGroups().add(group);

            // One entry is added per pass, header.blockLength passes in all, each starting where
            // the previous one ended.
            for (int idx = 0; idx < header.blockLength; idx++)
            {
                group.addItem(offset + position);
                // Each entry's length is its fixed block plus any nested groups, which are added
                // to the entry just added.
                position += collectGroups(child, reader, offset + position, group.get(idx));
            }
        }

        // The result covers the fixed block and all groups, so a recursive call returns the size
        // of one entry, nested groups included.
        return position;
    }

    private static int collectGroupsWithInfos(final GroupDesc parent, final ByteBuffer writer, final int offset,
                                              final GroupInfo[] groups, final FieldSet msg)
            throws FieldNotFoundException
    {
        int position = parent.blockLength;

        // Keyed by tag and probed by child id; a later GroupInfo with the same tag replaces an
        // earlier one, and Hashtable throws NullPointerException on a null tag.
        Hashtable<Object, GroupInfo> map = new Hashtable<Object, GroupInfo>();
        for (GroupInfo group : groups)
        {
            map.put(group.tag, group);
        }

        for (GroupDesc child : parent.getGroups())
        {
            NumInGroupTypeDesc groupHeader = (NumInGroupTypeDesc) child.getCounter().getType();

            // Every group the descriptor declares gets a header, given or not, so the layout
            // matches computeGroupsLength byte for byte.
            if (map.containsKey(child.id))
            {
                GroupInfo group = map.get(child.id);

                GroupHeader header = new GroupHeader(groupHeader, writer, offset + position,
                        child.blockLength, group.entries.size());

                // The header is written before the entries, which start after its end offset.
                header.write();

                position += groupHeader.getEndOffset();

                Group grp = new Group(child, writer, group.entries.size());

                msg.getGroups().add(grp);

                for (int idx = 0; idx < group.entries.size(); idx++)
                {
                    grp.addItem(offset + position);
                    // Each entry's size is its fixed block plus the nested groups from that
                    // entry's own GroupInfo list.
                    position += collectGroupsWithInfos(child, writer, offset + position, group.entries.get(idx).subGroups,
                            grp.get(idx));
                }
            }
            else
            {
                // A group with no GroupInfo is written with a count of 0 and takes up only its
                // header's bytes.
                GroupHeader header = new GroupHeader(groupHeader, writer, offset + position, child.blockLength,
                        0);

                header.write();

                position += groupHeader.getEndOffset();

                msg.getGroups().add(new Group(child, writer, 0));
            }
        }

        return position;
    }

    private static int computeGroupsLength(final GroupDesc parent, final GroupInfo[] groups)
            throws FieldNotFoundException
    {
        int position = parent.blockLength;

        Hashtable<Object, GroupInfo> map = new Hashtable<Object, GroupInfo>();
        for (GroupInfo group : groups)
        {
            map.put(group.tag, group);
        }

        for (GroupDesc child : parent.getGroups())
        {
            NumInGroupTypeDesc groupHeader = (NumInGroupTypeDesc) child.getCounter().getType();

            // Header bytes are counted for each declared group, even one with no GroupInfo, as the
            // writer does.
            position += groupHeader.getEndOffset();

            if (map.containsKey(child.id))
            {
                GroupInfo group = map.get(child.id);

                for (int idx = 0; idx < group.entries.size(); idx++)
                {
                    // Each entry counts the child's fixed block plus its own nested groups.
                    position += computeGroupsLength(child, group.entries.get(idx).subGroups);
                }
            }
        }

        return position;
    }

    public String getType()
    {
        return messageDesc.semanticType;
    }

    public byte[] getBytes()
    {
        final byte[] res = new byte[getSize()];

        // Copies getSize bytes, starting at the backing array's offset, into a new array.
        System.arraycopy(buffer.array(), buffer.arrayOffset(), res, 0, getSize());

        return res;
    }

    public byte[] getData()
    {
        // ByteBuffer.array returns the backing array itself, so changes to it show in this
        // message, and it may be longer than getSize.
        return buffer.array();
    }

    public int getOffset()
    {
        return offset;
    }

    public int getSize()
    {
        // Adds the 10-byte header to the body length held in index.
        return index + 10;
    }

    public String toFixString()
    {
        // Character code 1 is the SOH control character, the FIX field separator.
        return toFixString((char) 1);
    }

    @Override
    public String toString()
    {
        return toFixString();
    }
}
