package biz.norvomex.cme.md.handler.fix;

//980 SecurityUpdateAction
public final class SecurityUpdateAction {
    //          A = Add, M = Modify, D = Delete
    public static final String Add = "A";
    /**
     * These are Strings rather than chars, so compare with equals(), not ==.
     */
    public static final String Modify = "M";
    public static final String Delete = "D";


}
