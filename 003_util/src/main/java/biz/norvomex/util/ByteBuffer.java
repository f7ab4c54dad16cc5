/*
 * A growable byte array used as a mutable byte string: storage holds the bytes and size marks how
 * many at the front are live, so capacity and length differ. Appends, inserts, overwrites and
 * resizes all go through reserve, which doubles capacity until the needed length fits and copies
 * only the live prefix into the new array. Readers of get() see the whole backing array, so they
 * must bound reads by size(). Copies, comparisons, toString and write use only the first size
 * bytes.
 */
package biz.norvomex.util;

import java.io.IOException;
import java.io.OutputStream;

public class ByteBuffer implements Comparable {
    private static final int MIN_CAPACITY = 64;
    private static final int CAPACITY_MULTIPLIER = 2;
    /**
     * Its length is the capacity, and bytes past size may hold data left from earlier content.
     */
    private byte[] storage;
    private int size; // size of actual data in storage

    public ByteBuffer(int initialCapacity) {
        if (initialCapacity < 0) {
            throw new IllegalArgumentException("initialCapacity < 0");
        }
        storage = new byte[initialCapacity];
    }

    public ByteBuffer() {
        storage = new byte[MIN_CAPACITY];
    }

    public ByteBuffer(byte[] buffer) {
        this(buffer, buffer.length);
    }

    /**
     * Capacity starts at 64 and doubles until it covers length, so a length of 100 gives 128 and a
     * length of 64 stays at 64.
     */
    public ByteBuffer(byte[] buffer, int length) {
        int capacity = MIN_CAPACITY;
        while (capacity < length) {
            capacity *= CAPACITY_MULTIPLIER;
        }
        storage = new byte[capacity];
        System.arraycopy(buffer, 0, storage, 0, length);
        size = length;
    }

    public ByteBuffer(String str) {
        this(str.getBytes());
    }

    public ByteBuffer(ByteBuffer byteBuffer) {
        this(byteBuffer, byteBuffer.length());
    }

    public ByteBuffer(ByteBuffer byteBuffer, int length) {
        this(byteBuffer, 0, length);
    }

    /**
     * Copies only the requested range and sizes the new storage to exactly length, which may be 0;
     * later growth still works because reserve doubles from at least 1.
     */
    public ByteBuffer(ByteBuffer buffer, int offset, int length) {
        if (buffer == null) {
            throw new NullPointerException("buffer == null");
        }
        if (offset < 0) {
            throw new IllegalArgumentException("offset < 0");
        }
        if (length < 0) {
            throw new IllegalArgumentException("length < 0");
        }
        if (offset + length > buffer.length()) {
            throw new IllegalArgumentException("offset + length > buffer.length()");
        }
        size = length;
        storage = new byte[size];
        System.arraycopy(buffer.get(), offset, storage, 0, size);
    }

    /**
     * Takes everything from offset to the end; an offset equal to size yields an empty buffer.
     */
    public ByteBuffer subBuffer(int offset) {
        return new ByteBuffer(this, offset, size - offset);
    }

    public ByteBuffer subBuffer(int offset, int length) {
        return new ByteBuffer(this, offset, length);
    }

    /**
     * Resetting size first makes the append start at position 0, so the content is replaced and
     * the existing array is kept when it is big enough.
     */
    public void set(ByteBuffer byteBuffer){
        size=0;
        append(byteBuffer.get(),byteBuffer.size());
    }

    /**
     * The cast keeps only the low 8 bits of the char.
     */
    public void append(char c) {
        append((byte)c);
    }

    public void append(byte b) {
        int newSize = size + 1;
        // reserve must run before the write because storage[size] is out of bounds when the array
        // is full.
        reserve(newSize);
        storage[size] = b;
        size = newSize;
    }

    public void append(byte[] buffer) {
        append(buffer, 0, buffer.length);
    }


    public void append(String str) {
        byte[] strBytes = str.getBytes();
        append(strBytes, strBytes.length);
    }

    /**
     * Growing before the copy keeps the target range inside storage; the copy starts at the old
     * size, and size then becomes size + length.
     */
    public void append(byte[] buffer, int offset, int length) {
        int newSize = size + length;
        reserve(newSize);
        System.arraycopy(buffer, offset, storage, size, length);
        size = newSize;
    }

    public void append(ValuePtr value) {
        if (value == null) {
            throw new NullPointerException("value == null");
        }
        if (!value.isSet()) {
            throw new IllegalArgumentException("value is not set");
        }
        append(value.getData(), value.getOffset(), value.getLength());
    }


    public void append(byte[] buffer, int length) {
        append(buffer, 0, length);
    }

    public void assign(byte[] buffer, int length, int startPsn) {

        System.arraycopy(buffer, 0, storage, startPsn, length);

    }

    public void assign(byte[] buf, int len) {
        assign(buf, len, 0);
    }

    public void append(ByteBuffer byteBuffer) {
        append(byteBuffer.get(), byteBuffer.size());
    }

    public int capacity() {
        return storage.length;
    }

    public void clear() {
        size = 0;
    }

    /**
     * Bytes after the removed range slide left over it, and the count moved is newSize - startPsn.
     * Example: with size 10, erasing 3 at 2 moves 5 bytes from 5..9 to 2..6 and leaves size 7.
     */
    public void erase(int length, int startPsn) {
        int newSize = size - length;
        System.arraycopy(storage, startPsn + length, storage, startPsn, newSize - startPsn);
        size = newSize;
    }

    public void erase(int length) {
        erase(length, 0);
    }

    /**
     * Returns the backing array itself, whose length is the capacity, so only the first size()
     * bytes are content; a later reserve may replace this array.
     */
    public byte[] get() {
        return storage;
    }

    public byte[] getCopy() {
        byte[] copy = new byte[size];
        System.arraycopy(storage, 0, copy, 0, size);
        return copy;
    }

    /**
     * Bytes are added as signed values and the remainder keeps the sign of the running sum, so the
     * result lies between -255 and 255.
     */
    public int getCheckSum() {
        int checkSum = 0;

        for (int i = 0; i < size; i++)
            checkSum = (checkSum + storage[i]) % 256;

        return checkSum;
    }


    public void overwrite(byte[] buffer, int bufferLength) {
        overwrite(0, buffer, bufferLength);
    }

    public void overwrite(int startPosition, byte[] buffer, int bufferLength) {
        overwrite(startPosition, buffer, bufferLength, 0);
    }

    /**
     * bufferLength acts as an end position in buffer, so bufferLength - bufferOffset bytes are
     * copied starting at bufferOffset. Example: with size 5, startPosition 2, bufferOffset 2 and
     * bufferLength 6, 4 bytes land at 2..5 and size grows to 6. A write that ends inside the
     * content leaves size unchanged.
     */
    public void overwrite(int startPosition, byte[] buffer, int bufferLength, int bufferOffset) {
        if (startPosition < 0) {
            throw new IllegalArgumentException("startPosition < 0");
        }
        if (startPosition >= size) {
            throw new IllegalArgumentException("startPosition >= size");
        }
        if (buffer == null) {
            throw new NullPointerException("buffer == null");
        }
        if (bufferLength < 0) {
            throw new IllegalArgumentException("bufferLength < 0");
        }
        if (bufferOffset < 0) {
            throw new IllegalArgumentException("bufferOffset < 0");
        }
        if (bufferOffset >= bufferLength) {
            throw new IllegalArgumentException("bufferOffset >= bufferLength");
        }
        int newSize = Math.max(startPosition + bufferLength - bufferOffset, size);
        reserve(newSize);
        size = newSize;
        System.arraycopy(buffer, bufferOffset, storage, startPosition, bufferLength - bufferOffset);
    }

    public void insert(ByteBuffer buffer, int startPsn) {
        if (buffer == null) {
            throw new NullPointerException("buffer == null");
        }
        insert(buffer.get(), buffer.size(), startPsn);
    }

    /**
     * The tail from pos moves right by times before the gap is filled, and reserve comes first so
     * the moved bytes fit. A pos equal to size appends the run.
     */
    public void insert(byte b, int pos, int times) {
        int newSize = size + times;
        reserve(newSize);
        System.arraycopy(storage, pos, storage, pos + times, size - pos);
        for (int i = 0; i < times; i++) {
            storage[pos + i] = b;
        }
        size = newSize;
    }

    public void insert(byte b, int pos) {
        int newSize = size + 1;
        reserve(newSize);
        System.arraycopy(storage, pos, storage, pos + 1, size - pos);
        storage[pos] = b;
        size = newSize;
    }


    /**
     * Inserts the decimal text of value; for example -42 becomes the three bytes '-', '4' and '2'.
     */
    public void insert(long value, int pos) {
        String s = Long.toString(value);
        insert(s, pos);
    }

    public void insert(String s, int pos) {
        byte[] bytes = s.getBytes();
        insert(bytes, pos);
    }

    public void insert(byte[] bytes, int pos) {
        insert(bytes, bytes.length, pos);
    }

    public void insert(char c, int pos) {
        insert((byte) c, pos);
    }

    /**
     * The tail must shift before the new bytes are copied in, or the copy would overwrite bytes
     * not yet moved. arraycopy handles the overlapping shift within storage as if through a
     * temporary copy.
     */
    public void insert(byte[] buffer, int offset, int length, int startPsn) {
        int newSize = size + length;
        reserve(newSize);
        System.arraycopy(storage, startPsn, storage, startPsn + length, size - startPsn);
        System.arraycopy(buffer, offset, storage, startPsn, length);
        size = newSize;
    }

    public void insert(byte[] buffer, int length, int startPsn) {
        insert(buffer, 0, length, startPsn);
    }

    public void reserveSpace(int space) {
        int newSize = size + space;
        reserve(newSize);
    }

    /**
     * Grows by doubling until expectedCapacity fits, so from 64 a request for 200 gives 128 and
     * then 256. Requests at or below the current capacity do nothing, and the array never shrinks.
     */
    public void reserve(int expectedCapacity) {
        if (expectedCapacity > storage.length) {
            // an empty storage must still grow when doubled
            int capacity = Math.max(storage.length, 1);
            do {
                capacity *= CAPACITY_MULTIPLIER;
            } while (capacity < expectedCapacity);
            byte[] newBuf = new byte[capacity];
            System.arraycopy(storage, 0, newBuf, 0, size);
            storage = newBuf;
        }
    }

    public int size() {
        return size;
    }

    public int length() {
        return size;
    }

    /**
     * Growing size exposes whatever the array holds past the old length: zeros in freshly
     * allocated space, earlier bytes otherwise.
     */
    public void resize(int newSize) {
        reserve(newSize);
        size = newSize;
    }

    public void reverse() {
        reverse(0, size - 1);
    }

    public void reverse(int startIdx) {
        reverse(startIdx, size - 1);
    }

    /**
     * Both bounds are inclusive. For 0..4, halfLength is 2, so 0 swaps with 4 and 1 with 3 while
     * the middle byte stays. An empty buffer gives end -1 and no swaps.
     */
    public void reverse(int startIdx, int endIdx) {
        int halfLength = (endIdx - startIdx + 1) / 2;
        for (int i = 0; i < halfLength; i++) {
            int idx0 = i + startIdx;
            int idx1 = endIdx - i;
            byte temp = storage[idx0];
            storage[idx0] = storage[idx1];
            storage[idx1] = temp;
        }
    }

    /**
     * Decodes the live bytes with the platform default charset, the same one that append(String)
     * and the String constructor use to encode.
     */
    public String toString() {
        return new String(storage, 0, size);
    }

    /**
     * Only the first size bytes count, so buffers with different capacities or different leftover
     * tails can still be equal.
     */
    public boolean equals(Object obj) {
        if (obj instanceof ByteBuffer) {
            ByteBuffer byteBuffer = (ByteBuffer) obj;
            if (size != byteBuffer.size) {
                return false;
            }
            for (int i = 0; i < size; i++) {
                if (storage[i] != byteBuffer.storage[i]) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Bytes compare as signed values, so 0x80 sorts before 0x00. When one buffer is a prefix of
     * the other, the shorter one sorts first through the size difference. Any other type throws
     * ClassCastException at the cast.
     */
    public int compareTo(Object rh) {
        ByteBuffer byteBuffer = (ByteBuffer) rh;
        int minSize = size < byteBuffer.size ? size : byteBuffer.size;
        for (int i = 0; i < minSize; i++) {
            int diff = storage[i] - byteBuffer.storage[i];
            if (diff != 0) {
                return diff;
            }
        }
        return size - byteBuffer.size;
    }

    public void write(OutputStream outputStream) throws IOException {
        outputStream.write(storage, 0, size);
    }

    public ByteBuffer copy() {
        return new ByteBuffer(this);
    }

    /**
     * A plain scan that tries every start from offset up to size minus the pattern length.
     * Example: for size 5 and a pattern of 2, starts offset..3 are checked. An offset past the
     * last start returns -1.
     */
    public int findIndex(int offset, byte[] subBuffer) {
        if (offset < 0) {
            throw new IllegalArgumentException("offset < 0");
        }
        if (subBuffer == null) {
            throw new NullPointerException("subBuffer == null");
        }
        if (subBuffer.length == 0) {
            throw new IllegalArgumentException("subBuffer.length == 0");
        }
        if (subBuffer.length > size) {
            return -1;
        }

        int subBufferLen = subBuffer.length;
        for (int i = offset; i < size - subBuffer.length + 1; ++i) {
            boolean found = true;
            for (int ii = 0; ii < subBufferLen; ++ii) {
                if (storage[i + ii] != subBuffer[ii]) {
                    found = false;
                    break;
                }
            }
            if (found) {
                return i;
            }
        }

        return -1;
    }

    /**
     * A negative increment shrinks the length, down to zero, without touching the bytes; a
     * positive one grows through reserve and exposes whatever the array holds there.
     */
    public void incLength(int increment) {
        int newLength = size + increment;
        if (newLength < 0) {
            throw new IllegalArgumentException("resulted length < 0");
        }
        reserve(newLength);
        size += increment;
    }
}
