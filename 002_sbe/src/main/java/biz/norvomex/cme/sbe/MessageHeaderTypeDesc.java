package biz.norvomex.cme.sbe;

import java.nio.ByteBuffer;

import org.w3c.dom.Element;

/**
 * Message header composite of the schema. On the wire each message starts with its 2-byte size,
 * followed by this header: block length, template id, schema id and version, 2 bytes each.
 */
public class MessageHeaderTypeDesc extends CompositeTypeDesc {

    MessageHeaderTypeDesc(final Element xmlNode) {
        super(xmlNode);
    }

    /**
     * Reads and writes the 10 header bytes at fixed offsets, without looking the fields up.
     */
    static final class SpeedHack {
        private final ByteBuffer buffer;
        private final int offset;

        SpeedHack(final ByteBuffer buffer, final int offset) {
            this.buffer = buffer;
            this.offset = offset;
        }

        int getTemplateId() {
            return buffer.getShort(offset + 4) & 0xFFFF;
        }

        void setMsgSize(final int value) {
            buffer.putShort(offset, (short) value);
        }

        void setBlockLength(final int value) {
            buffer.putShort(offset + 2, (short) value);
        }

        void setTemplateId(final int value) {
            buffer.putShort(offset + 4, (short) value);
        }

        void setSchemaId(final int value) {
            buffer.putShort(offset + 6, (short) value);
        }

        void setVersion(final int value) {
            buffer.putShort(offset + 8, (short) value);
        }
    }
}
