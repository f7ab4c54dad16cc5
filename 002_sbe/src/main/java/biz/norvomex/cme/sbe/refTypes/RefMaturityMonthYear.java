package biz.norvomex.cme.sbe.refTypes;

import biz.norvomex.cme.sbe.MaturityMonthYear;

/** This is a wrapping class for the MaturityMonthYear type to provide the ability to pass values by reference. */
public class RefMaturityMonthYear
{
    public MaturityMonthYear value = null;

    @Override
    public String toString()
    {
        // Throws NullPointerException until a caller assigns value, since it starts as null.
        return value.toString();
    }
}
