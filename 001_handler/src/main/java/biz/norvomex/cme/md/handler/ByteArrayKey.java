package biz.norvomex.cme.md.handler;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * Wrapper for byte array that can be used in *Map and *Set collections.
 */
@SuppressWarnings("WeakerAccess")
final class ByteArrayKey {

    /**
     * Private copy of the input, so later changes to the caller's array do not alter the key.
     */
    private byte[] bytes;

    /**
     * Construct Instance of this class.
     *
     * @param array the array.
     */
    public ByteArrayKey(byte[] array) {
        // A null array throws NullPointerException here.
        bytes = array.clone();
    }

    /**
     * Obtain String representation of this object.
     *
     * @return String representation of this object.
     */
    @Override
    public final String toString() {
        return formatHex();
    }

    /**
     * Convert object to BigInteger.
     */
    public final BigInteger toBigInteger() {
        // Signum 1 reads the bytes as unsigned big-endian, so {0x01, 0xFF} gives 511 and {0xFF}
        // gives 255, not -1.
        return new BigInteger(1, bytes);
    }

    /**
     * Convert binary data to hex.
     *
     * @return hex value of binary data.
     */
    private String formatHex() {
        if (bytes.length == 0) {
            // An empty array returns this fixed text, so every empty key hashes alike.
            return "  0  ";
        }

        final String hex = "0123456789abcdef";
        StringBuilder sb = new StringBuilder(bytes.length << 1);
        sb.append("    ");
        int lineWrap = 32;
        // Four leading spaces, a space after every 4 bytes, and a new indented line after every 32
        // bytes; 5 bytes 01..05 give "    01020304 05".
        for (int i = 0; i < bytes.length; ++i) {
            sb.append(hex.charAt((bytes[i] >> 4) & 0x0f));
            sb.append(hex.charAt(bytes[i] & 0x0f));
            if ((i + 1) % lineWrap == 0) {
                // No line break is added after the final byte, even when the length is a multiple
                // of 32.
                if ((i + 1) != bytes.length)
                    sb.append("\n    ");
            } else if ((i + 1) % 4 == 0) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    /**
     * Check that two instances of this class are equal.
     *
     * @param anotherObject instance to compare.
     * @return true if object is equals, false otherwise.
     */
    @Override
    public final boolean equals(Object anotherObject) {
        return anotherObject instanceof ByteArrayKey && ((this == anotherObject) || Arrays.equals((byte[]) bytes.clone(), (byte[]) ((ByteArrayKey) anotherObject).bytes.clone()));
    }

    /**
     * Calculate hash code.
     *
     * @return calculated hash code.
     */
    @Override
    public final int hashCode() {
        // The hash is taken from the hex text, so equal byte contents always give equal hashes,
        // matching equals.
        return formatHex().hashCode();
    }
}
