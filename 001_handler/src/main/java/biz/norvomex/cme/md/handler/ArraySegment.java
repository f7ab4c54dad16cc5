package biz.norvomex.cme.md.handler;

/**
 * Array segment.
 * Represents 3 info properties:
 * <list>
 * <li>Array</li>
 * <li>Offset</li>
 * <li>Size</li>
 * </list>
 */
final class ArraySegment {

    /**
     * The array is held by reference as given, and no bounds are checked against offset or size.
     */
    private byte[] array;

    private int offset;

    private int size;


    /**
     * Construct an empty instance of ArraySegment.
     */
    public ArraySegment() {
    }


    /**
     * Create instance of ArraySegment.
     *
     * @param array  the array.
     * @param offset the offset.
     * @param size   the size.
     */
    public ArraySegment(byte[] array, int offset, int size) {
        this.array = array;
        this.offset = offset;
        this.size = size;
    }


    /**
     * Get the array.
     *
     * @return the array.
     */
    public final byte[] getArray() {
        // This returns the held array itself, so changes made through it are shared with every
        // holder.
        return array;
    }


    /**
     * Get the offset.
     *
     * @return the offset.
     */
    public final int getOffset() {
        return offset;
    }


    /**
     * Get the size.
     *
     * @return the size.
     */
    public final int getSize() {
        return size;
    }


    /**
     * Gets info like: array byte values, array offset, array size.
     *
     * @return Generated string.
     */
    @Override
    final public String toString() {
        // Prints every byte of the whole array, not only the segment, so the output grows with the
        // array's length.
        StringBuilder result = new StringBuilder();
        result.append("ArraySegment");
        result.append("{array=");
        if (array == null) {
            result.append("null");
        } else {
            result.append("{");
            for (int i = 0; i < array.length; i++) {
                // Bytes print as signed decimals, so 0xFF appears as -1.
                result.append(i == 0 ? "" : ", ").append(array[i]);
            }
            result.append("}").append(", array.length=").append(array.length);
        }
        result.append(", offset=").append(offset);
        result.append(", size=").append(size);
        result.append('}');
        return result.toString();
    }

}
