/*
 * Single-character codes for the entry type field numbered Tag.MDEntryType, kept as char constants
 * so they can serve directly as switch case labels when a parsed field's first character is
 * checked.
 */
package biz.norvomex.cme.md.handler.fix;

//MDEntryType <269>, Values
public final class MdEntryType {
    public static final char Bid = '0';
    public static final char Offer = '1';
    public static final char SimulatedBuyPrice = 'E';
    public static final char SimulatedSellPrice = 'F';
    public static final char Trade = '2';
    public static final char OpeningPrice = '4';
    public static final char SettlementPrice = '6';
    public static final char TradingSessionHighPrice = '7';
    public static final char TradingSessionLowPrice = '8';
    public static final char SessionHighBid = 'N';
    public static final char SessionLowOffer = 'O';
    public static final char TradeVolume = 'B';
    public static final char OpenInterest = 'C';
    public static final char FixingPrice = 'W';
    public static final char EmptyBook = 'J';
    /**
     * Letter codes are case-sensitive: lowercase 'e' here is distinct from SimulatedBuyPrice 'E',
     * so the input must not be case-folded.
     */
    public static final char ElectronicVolume = 'e';
    public static final char ThresholdLimits = 'g';


}
