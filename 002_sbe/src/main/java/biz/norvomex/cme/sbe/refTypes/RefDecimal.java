package biz.norvomex.cme.sbe.refTypes;

import biz.norvomex.util.ScaledDecimal;

/** This is a wrapping class for the ScaledDecimal type to provide the ability to pass values by reference. */
public class RefDecimal
{
    public ScaledDecimal value = null;

    @Override
    public String toString()
    {
        // Throws NullPointerException until a caller assigns value, since it starts as null.
        return value.toString();
    }
}
