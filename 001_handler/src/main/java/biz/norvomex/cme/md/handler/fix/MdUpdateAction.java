/*
 * Integer codes 0 through 5 for the field numbered Tag.MDUpdateAction; any other value matches
 * none of these constants.
 */
package biz.norvomex.cme.md.handler.fix;

public final class MdUpdateAction {
    public static final int New = 0;
    public static final int Change = 1;
    public static final int Delete = 2;
    public static final int DeleteThru = 3;
    public static final int DeleteFrom = 4;
    public static final int Overlay = 5;


}
