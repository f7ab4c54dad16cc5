package biz.norvomex.cme.sbe;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Test access to the shipped templates_FixBinary.xml, past MessageSchema's license step (which
 * refuses here), and to building packets from it.
 */
public final class Templates {

    public static MessageSchema load() throws Exception {
        try (InputStream in = Templates.class.getClassLoader().getResourceAsStream("templates_FixBinary.xml")) {
            return new MessageSchema(in, null);
        }
    }

    public static Message message(MessageSchema schema, int templateId, GroupInfo... groups) throws Exception {
        return new Message(schema.getMessageDesc(templateId), groups);
    }

    /** Packet header (MsgSeqNum uint32, SendingTime uint64) followed by the messages. */
    public static byte[] packet(MessageSchema schema, long seqNum, long sendingTime, Message... messages) {
        int size = 12;
        for (Message m : messages)
            size += m.getSize();
        ByteBuffer buffer = ByteBuffer.allocate(size)
                .order(schema.isBigEndianInputStream ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        buffer.putInt((int) seqNum).putLong(sendingTime);
        for (Message m : messages)
            buffer.put(m.getBytes());
        return buffer.array();
    }
}
