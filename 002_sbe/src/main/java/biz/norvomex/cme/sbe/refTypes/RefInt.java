package biz.norvomex.cme.sbe.refTypes;

/** This is a wrapping class for the Java primitive type 'int' to provide the ability to pass primitive values by reference. */
public class RefInt
{
    /**
     * Starts at zero, so an unassigned holder reads as zero.
     */
    public int value = 0;

    @Override
    public String toString()
    {
        return Integer.toString(value);
    }
}
