package biz.norvomex.cme.md.handler;

import biz.norvomex.cme.sbe.Message;
import biz.norvomex.cme.sbe.MessageSchema;
import biz.norvomex.cme.sbe.TemplateNotFoundException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * A market data packet: a 12-byte header (MsgSeqNum uint32, SendingTime uint64 nanoseconds)
 * followed by the SBE messages, all decoded when the packet is built.
 */
public final class ReceivedPacket {
    private final byte[] raw;
    private final long seqNum;
    private final long timeStamp;
    private final List<Message> messages = new ArrayList<Message>();
    private long receivingTimestamp;

    ReceivedPacket(byte[] data, FeedType feedType, MessageSchema schema) throws TemplateNotFoundException {
        this.raw = data;

        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.order(schema.isBigEndianInputStream ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        this.seqNum = buffer.getInt(0) & 0xFFFFFFFFL;
        this.timeStamp = buffer.getLong(4);

        for (int offset = 12; offset < data.length; ) {
            Message message = schema.decode(buffer, offset);
            messages.add(message);
            offset += message.getSize();
        }

        // Nanoseconds since the epoch, the same scale LogPlayer reads from the log.
        this.receivingTimestamp = TimeUtil.millisToNanos(System.currentTimeMillis());
    }

    public long getSeqNum() {
        return seqNum;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getMessageCount() {
        return messages.size();
    }

    public Message get(int index) {
        return messages.get(index);
    }

    /** The whole packet as received. */
    public byte[] getRaw() {
        return raw;
    }

    /** The messages part, after the packet header. */
    ArraySegment getChunk() {
        return new ArraySegment(raw, 12, raw.length - 12);
    }

    public long getReceivingTimestamp() {
        return receivingTimestamp;
    }

    void setReceivingTimestamp(long value) {
        this.receivingTimestamp = value;
    }

    void resetReceivingTimestamp() {
        this.receivingTimestamp = 0;
    }
}
