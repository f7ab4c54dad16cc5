package biz.norvomex.cme.sbe.refTypes;

/** This is a wrapping class for the Java primitive type 'char' to provide the ability to pass primitive values by reference. */
public class RefChar
{
    public char value = 0;

    @Override
    public String toString()
    {
        // With the default value this returns a one-character string holding NUL, not an empty
        // string.
        return Character.toString(value);
    }
}
