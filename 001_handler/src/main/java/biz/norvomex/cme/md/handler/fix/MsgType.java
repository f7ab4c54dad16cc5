/*
 * One-character strings for the message type field, so a type read from a message must be compared
 * with equals, not ==, and case matters: SecurityDefinition is lowercase "d".
 */
package biz.norvomex.cme.md.handler.fix;

public final class MsgType {
    public static final String Heartbeat = "0";
    public static final String Logon = "A";
    public static final String Logout = "5";
    public static final String MarketDataIncrementalRefresh = "X";
    public static final String MarketDataRequest = "V";
    public static final String MarketDataSnapshotFullRefresh = "W";
    public static final String News = "B";
    public static final String QuoteRequest = "R";
    public static final String SecurityDefinition = "d";
    public static final String SecurityStatus = "f";



}
