/*
 * Holds its own copy of a byte array and presents it as an unsigned BigInteger or as a hex dump.
 * Equality compares the bytes, and the hash is taken from the dump, so equal contents give equal
 * hashes.
 */
package biz.norvomex.cme.sbe;

import java.math.BigInteger;

final class BinaryValue {
    public BinaryValue(final byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public final String toString() {
        return hexDump();
    }
    
    public final BigInteger toBigInteger() {
        // Signum 1 reads the bytes as a non-negative big-endian magnitude: {0x01, 0xFF} gives 511.
        return new BigInteger(1, bytes);
    }

    /**
     * The dump has four leading spaces and two lowercase hex digits per byte. A space follows
     * every 4th byte, and a new indented line follows every 32nd byte unless it is the last one;
     * {1,2,3,4,0xAB} gives "    01020304 ab".
     */
    private String hexDump() {
        // An empty array yields a fixed placeholder instead of just the indent.
        if (bytes.length == 0)
            return "  0  ";

        final StringBuilder tmp;

        (tmp = new StringBuilder(bytes.length << 1)).append("    ");

        for (int i = 0; i < bytes.length; ++i) {
            tmp.append("0123456789abcdef".charAt((this.bytes[i] >> 4) & 0x0F));
            tmp.append("0123456789abcdef".charAt(this.bytes[i] & 0x0F));

            if ((i + 1) % 32 == 0) {
                if ((i + 1) == bytes.length)
                    continue;

                // wrap after 8 groups of 4 bytes
                tmp.append("\n    ");
            } else if ((i + 1) % 4 == 0) {
                tmp.append(' ');
            }
        }
        return tmp.toString();
    }

    @Override
    public final boolean equals(final Object obj) {
        if (obj instanceof BinaryValue) {
            final BinaryValue o = (BinaryValue) obj;

            boolean res = (this == o);
            if (!res) {
                final byte[] oData = o.bytes.clone();

                if (this.bytes.length != oData.length)
                    res = false;
                // compare collection elements
                else {
                    res = true;
                    for (int i = 0; i < this.bytes.length; ++i) {
                        if (this.bytes[i] != oData[i]) {
                            res = false;
                            break;
                        }
                    }
                }
            }

            if (res)
                return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return hexDump().hashCode();
    }

    private byte[] bytes;
}
