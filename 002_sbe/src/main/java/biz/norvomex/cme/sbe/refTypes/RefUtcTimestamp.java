package biz.norvomex.cme.sbe.refTypes;

import biz.norvomex.cme.sbe.UtcTimestamp;

/** This is a wrapping class for the UtcTimestamp type to provide the ability to pass values by reference. */
public class RefUtcTimestamp
{
    public UtcTimestamp value = null;

    @Override
    public String toString()
    {
        // Throws NullPointerException until a caller assigns value, since it starts as null.
        return value.toString();
    }
}
