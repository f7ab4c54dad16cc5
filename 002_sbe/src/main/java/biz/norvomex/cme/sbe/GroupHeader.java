/*
 * Reads and writes a group header of two unsigned counters at a given offset in a ByteBuffer,
 * taking each counter's position and width from a NumInGroupTypeDesc. The first constructor
 * decodes both counters from the buffer, and the second takes them as arguments. write() stores
 * the public fields back at the same positions, so edits to those fields reach the buffer only
 * when write() is called.
 */
package biz.norvomex.cme.sbe;

import java.nio.ByteBuffer;

class GroupHeader {
    public GroupHeader(final NumInGroupTypeDesc owner, final ByteBuffer reader, final int offset) {
        this.typeDesc = owner;
        this.buffer = reader;
        this.offset = offset;

        // numInGroup is read from the slot located by getBlockLengthOffset and getBlockLengthSize,
        // and blockLength below is read from the num-in-group slot. write() uses the same pairing,
        // so a decode followed by a write round-trips.
        int tmp = offset + owner.getBlockLengthOffset();

        switch (owner.getBlockLengthSize()) {
            case 1:
                this.numInGroup = reader.get(tmp) & 0xFF;
                break;
            // Any width other than 1 or 4 is read as a 2-byte unsigned short: bytes FF FF give
            // 65535, not -1.
            default:
                this.numInGroup = reader.getShort(tmp) & 0xFFFF;
                break;
            case 4:
                this.numInGroup = reader.getInt(tmp);
                break;
        }

        tmp = offset + owner.getNumInGroupOffset();

        switch (owner.getNumInGroupSize()) {
            default:
                this.blockLength = reader.get(tmp) & 0xFF;
                break;
            case 2:
                this.blockLength = reader.getShort(tmp) & 0xFFFF;
                break;
            case 4:
                this.blockLength = reader.getInt(tmp);
                break;
        }
    }

    public GroupHeader(final NumInGroupTypeDesc owner, final ByteBuffer reader, final int offset, int numInGroup, int blockLength) {
        this.typeDesc = owner;
        this.buffer = reader;
        this.offset = offset;
        this.numInGroup = numInGroup;
        this.blockLength = blockLength;
    }

    public void write() {
        int tmp = offset + typeDesc.getBlockLengthOffset();

        switch (typeDesc.getBlockLengthSize()) {
            case 1:
                buffer.put(tmp, (byte) numInGroup);
                break;
            default:
                buffer.putShort(tmp, (short) numInGroup);
                break;
            case 4:
                buffer.putInt(tmp, numInGroup);
                break;
        }

        tmp = offset + typeDesc.getNumInGroupOffset();

        switch (typeDesc.getNumInGroupSize()) {
            default:
                buffer.put(tmp, (byte) blockLength);
                break;
            case 2:
                buffer.putShort(tmp, (short) blockLength);
                break;
            case 4:
                buffer.putInt(tmp, blockLength);
                break;
        }
    }

    public int numInGroup;
    public int blockLength;
    private NumInGroupTypeDesc typeDesc;
    private ByteBuffer buffer;
    private int offset;
}
