package biz.norvomex.cme.sbe.refTypes;

/**
 * This is a wrapping class for the String object type to provide the ability to pass values as reference 
 * rather then copy.
 */
public class RefString
{
    public String value = null;

    @Override
    public String toString()
    {
        // Returns null while unset; string concatenation then shows the text "null".
        return value;
    }
}
