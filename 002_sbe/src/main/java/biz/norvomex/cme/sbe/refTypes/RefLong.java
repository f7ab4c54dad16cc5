package biz.norvomex.cme.sbe.refTypes;

/** This is a wrapping class for the Java primitive type 'long' to provide the ability to pass primitive values by reference. */
public class RefLong
{
    /**
     * Starts at zero, so an unassigned holder reads as zero.
     */
    public long value = 0;

    @Override
    public String toString()
    {
        return Long.toString(value);
    }
}
