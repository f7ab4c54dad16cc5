package biz.norvomex.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * String-like data holder.
 * Keeps track of the specified data part of buffer which can be compared against strings, byte arrays or other value
 * pointers.
 */
public class ValuePtr implements Comparable {

    /**
     * Constant that corresponds to "Y" {@link ValuePtr}.
     */
    public static final ValuePtr Y = new ValuePtr("Y");
    /**
     * Constant that corresponds to "N" {@link ValuePtr}.
     */
    public static final ValuePtr N = new ValuePtr("N");
    /**
     * Constant that corresponds to "0" {@link ValuePtr}.
     */
    public static final ValuePtr ZERO = new ValuePtr("0");
    /**
     * Constant that corresponds to "1" {@link ValuePtr}.
     */
    public static final ValuePtr ONE = new ValuePtr("1");

    /**
     * The buffer is held by reference, not copied, so later writes to the caller's array show
     * through this pointer. Null means unset.
     */
    private byte[] buffer;
    private int offset;
    private int length;
    /**
     * Cached by hashCode() after its first call. Zero means "not yet computed", so content that
     * hashes to 0 is recomputed on every call.
     */
    private int hash;

    /**
     * Creates {@link ValuePtr} that is not set to any data buffer.
     *
     * @see #isSet()
     */
    public ValuePtr() {}

    /**
     * Calls {@link #ValuePtr(byte[], int, int)} with zero offset.
     *
     * @param buffer specified data buffer
     * @param length specified data length, inclusive
     * @see #ValuePtr(byte[], int, int)
     * @see #set(byte[], int, int)
     */
    public ValuePtr(byte[] buffer, int length) {
        this(buffer, 0, length);
    }

    /**
     * Calls {@link #ValuePtr(byte[], int, int)} with zero offset and buffer length.
     *
     * @param buffer specified data buffer
     * @see #ValuePtr(byte[], int, int)
     * @see #set(byte[], int, int)
     */
    public ValuePtr(byte[] buffer) {
        this(buffer, 0, buffer.length);
    }

    /**
     * Creates {@link ValuePtr} that is mapped to the specified buffer starting at the specified offset with the
     * specified length.
     *
     * @param buffer specified data buffer
     * @param offset offset in the buffer of the specified data
     * @param length specified data length, inclusive
     */
    public ValuePtr(byte[] buffer, int offset, int length) {
        set(buffer, offset, length);
    }

    /**
     * Creates {@link ValuePtr} with the full length data of the specified string.
     *
     * @param str specified string to map the specified data to
     * @throws NullPointerException if {@code str} is {@code null}
     */
    public ValuePtr(String str) {
        if (str == null) {
            throw new NullPointerException("str == null");
        }

        // getBytes() uses the platform default charset, so for non-ASCII text the byte content and
        // length depend on it.
        byte[] buffer = str.getBytes();

        this.set(buffer, 0, buffer.length);
    }

    /**
     * @return {@code true} if is {@link ValuePtr} has been set to some data buffer, {@code false} otherwise
     */
    public boolean isSet() {
        // Only the buffer decides this. reset() leaves offset and length as they were.
        return this.buffer != null;
    }

    /**
     * Resets {@link ValuePtr} to undefined state by setting {@code buffer == null}.
     */
    public void reset() {
        this.buffer = null;
    }

    /**
     * @return the copy of the specified data, starting at zero local offset with copied length
     */
    public byte[] getSpecifiedData() {
        return Utils.subArray(this.buffer, this.offset, this.length);
    }

    /**
     * @return buffer
     */
    public byte[] getData() {
        return this.buffer;
    }

    /**
     * @return the offset in the buffer of the specified data
     */
    public int getOffset() {
        return offset;
    }

    /**
     * @return the length in the buffer of the specified data
     */
    public int getLength() {
        return this.length;
    }

    /**
     * Sets the specified data buffer and corresponding offset inside this buffer.
     *
     * @param buffer specified data buffer
     * @param offset offset in the buffer of the specified data
     * @param length specified data length
     * @throws NullPointerException     if {@code buffer} is {@code null}
     * @throws IllegalArgumentException if one of next conditions <br/>
     *                                  * {@code offset} is below zero <br/>
     *                                  * {@code offset + length} is out of the buffer bounds <br/>
     *                                  * {@code length} is below then zero (i.e. specified data length is negative)
     */
    public void set(byte[] buffer, int offset, int length) {
        if (buffer == null) {
            throw new NullPointerException("buffer == null");
        }

        // The checks run in this order. With offset 2, length -1 and a 4-byte buffer, the second
        // check passes (1 > 4 is false), and the third one rejects the negative length.
        if (offset < 0) {
            throw new IllegalArgumentException("offset < 0");
        } else if (offset + length > buffer.length) {
            throw new IllegalArgumentException("offset + length > buffer.length");
        } else if (length < 0) {
            throw new IllegalArgumentException("length <= 0");
        }

        this.buffer = buffer;
        this.offset = offset;
        this.length = length;
        this.hash = 0;
    }

    /**
     * @return {@code true} if specified data is empty, {@code false} otherwise
     */
    public boolean isEmpty() {
        // A pointer from the no-argument constructor also reports empty, because its length starts
        // at zero.
        return length == 0;
    }

    /**
     * Calls {@link Converter#str2long(byte[], int, int, boolean)} with {@code allowNegative = true}.
     *
     * @return long value of the specified data
     * @see Converter#str2long(byte[], int, int, boolean)
     */
    public long toLong() {
        return Converter.str2long(buffer, offset, length, true);
    }

    /**
     * Writes the specified data to the specified output stream.
     * Only specified bytes are written out.
     *
     * @param outputStream outputStream to write specified data to
     * @throws IOException if there is an I/O error
     */
    public void write(OutputStream outputStream) throws IOException {
        outputStream.write(buffer, offset, length);
    }

    /**
     * Compares this object with the specified object for order.
     *
     * @param o the object to be compared.
     * @return a negative integer, zero, or a positive integer as this object
     * is less than, equal to, or greater than the specified object.
     * @throws ClassCastException if the specified object's type prevents it
     *                            from being compared to this Object.
     */
    public int compareTo(Object o) {
        ValuePtr that = (ValuePtr) o;
        // Only the common prefix is compared byte by byte. Bytes are signed, so a byte at or above
        // 0x80 sorts before any ASCII byte.
        int c1, c2, limit = this.length < that.length ? this.length : that.length;

        for (int i = 0; i < limit; i++) {
            c1 = this.buffer[this.offset + i];
            c2 = that.buffer[that.offset + i];

            if (c1 != c2) {
                return c1 - c2;
            }
        }

        // When one value is a prefix of the other, the shorter sorts first: "ab" against "abc"
        // gives 2 - 3 = -1.
        return this.length - that.length;
    }

    /**
     * @return the specified data as String
     */
    public String toString() {
        // Decoded with the platform default charset, the same one the String constructor encodes
        // with.
        return new String(this.buffer, this.offset, this.length);
    }

    /**
     * Returns {@code true} if contents of this {@link ValuePtr} are identical with contents of the specified {@code o}
     * {@link ValuePtr}.
     *
     * @param o {@link ValuePtr} to compare
     * @return {@code true} if contents of this {@link ValuePtr} are identical with contents of the specified {@code o}
     * {@link ValuePtr}, {@code false} otherwise
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o instanceof ValuePtr) {
            final ValuePtr that = (ValuePtr) o;
            int n = this.length;
            // Only the referenced ranges are compared. Two pointers into different buffers or at
            // different offsets are equal when their bytes match, which agrees with hashCode().
            if (n == that.length) {
                byte[] v1 = this.buffer;
                byte[] v2 = that.buffer;
                int i = this.offset;
                int j = that.offset;
                while (n-- != 0) {
                    if (v1[i++] != v2[j++]) {
                        return false;
                    }
                }
                return true;
            }
        }

        return false;
    }

    /**
     * @return hash code of this {@link ValuePtr}
     */
    public int hashCode() {
        int h = this.hash;

        // Same formula as String.hashCode for ASCII content: "AB" gives 31 * 65 + 66 = 2081.
        if (h == 0) {
            int off = this.offset;
            byte[] val = this.buffer;
            int len = this.length;

            for (int i = 0; i < len; i++) {h = 31 * h + val[off++];}

            this.hash = h;
        }

        return h;
    }

    /**
     * Returns {@code true} if contents of this {@link ValuePtr} are identical with contents of the specified {@code s}
     * string.
     *
     * @param s string to compare
     * @return {@code true} if contents of this {@link ValuePtr} are identical with contents of the specified {@code s}
     * string, {@code false} otherwise
     */
    public boolean contentEquals(String s) {
        // A null string never matches, not even an empty pointer.
        if (s == null) {
            return false;
        }

        // Encoded with the platform default charset before a byte-wise comparison.
        byte[] v2 = s.getBytes();

        int n = this.length;

        if (n == v2.length) {
            byte[] v1 = this.buffer;
            int i = this.offset;
            int j = 0;

            while (n-- != 0) {
                if (v1[i++] != v2[j++]) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Returns {@code true} if contents of this {@link ValuePtr} are identical with contents of the specified {@code b}
     * byte buffer starting from the specified {@code o} offset of the buffer.
     *
     * @param b byte buffer to compare
     * @param o offset in the specified {@code b} byte buffer to start comparison
     * @return {@code true} if contents of this {@link ValuePtr} are identical with contents of the specified {@code b}
     * byte buffer, {@code false} otherwise
     */
    public boolean contentEquals(byte[] b, int o) {
        if (b == null || o < 0) {
            return false;
        }

        int n = this.length;

        // The range in b must run exactly to its end. With a 5-byte b and o = 2, only a 3-byte
        // value can match. An o past the end gives a negative difference, which never equals a
        // length.
        if (n == b.length - o) {
            byte[] v1 = this.buffer;
            int i = this.offset;
            int j = o;

            while (n-- != 0) {
                if (v1[i++] != b[j++]) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }
}
