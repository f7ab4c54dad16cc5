/*
 * Integer field numbers for the FIX tag=value messages this package handles, held as compile-time
 * constants so they are inlined into callers and can be switch case labels, which means changing a
 * value requires recompiling every class that reads it. Each count field named No... gives how
 * many repeating-group entries follow it in a message, and the fields of those entries appear in
 * this list.
 */
package biz.norvomex.cme.md.handler.fix;

public final class Tag {
    public static final int CFICode = 461;
    /**
     * Count field for the event group, whose entries carry EventType and EventTime.
     */
    public static final int NoEvents = 864;
    public static final int EventType = 865;
    public static final int EventTime = 1145;
    public static final int StrikePrice = 202;
    public static final int ApplID = 1180;
    public static final int ApplBeginSeqNo = 1182;
    public static final int ApplEndSeqNo = 1183;
    public static final int LastUpdateTime = 779;
    public static final int MarketSegmentID = 1300;
    public static final int SecurityIDSource = 22;
    public static final int MaturityMonthYear = 200;
    public static final int Asset = 6937;
    public static final int SecurityType = 167;
    public static final int SecuritySubType = 762;
    public static final int UserDefinedInstrument = 9779;
    public static final int UnderlyingProduct = 462;
    public static final int SecurityExchange = 207;
    public static final int MDSecurityTradingStatus = 1682;
    public static final int StrikeCurrency = 947;
    public static final int Currency = 15;
    public static final int SettlCurrency = 120;
    public static final int MinCabPrice = 9850;
    public static final int PriceRatio = 5770;
    public static final int MatchAlgorithm = 1142;
    public static final int MinTradeVol = 562;
    public static final int MaxTradeVol = 1140;
    public static final int MinPriceIncrement = 969;
    public static final int MinPriceIncrementAmount = 1146;
    public static final int DisplayFactor = 9787;
    public static final int TickRule = 6350;
    /**
     * MainFraction, SubFraction, EventTimeDelta and NoOrderIDEntries take consecutive numbers
     * 37702 through 37705, the largest here, so a lookup indexed directly by tag number would need
     * 37706 slots while a map or switch needs none of that space.
     */
    public static final int MainFraction = 37702;
    public static final int SubFraction = 37703;
    public static final int PriceDisplayFormat = 9800;
    /**
     * Count field for the underlying group, whose entries carry UnderlyingSymbol,
     * UnderlyingSecurityID and UnderlyingSecurityIDSource.
     */
    public static final int NoUnderlyings = 711;
    public static final int UnderlyingSymbol = 311;
    public static final int UnderlyingSecurityID = 309;
    public static final int UnderlyingSecurityIDSource = 305;
    /**
     * Count field for the leg group; a reader loops this many times, reading the Leg... fields for
     * each entry.
     */
    public static final int NoLegs = 555;
    public static final int LegSecurityID = 602;
    public static final int LegSecurityIDSource = 603;
    public static final int LegSide = 624;
    public static final int LegRatioQty = 623;
    public static final int LegPrice = 566;
    public static final int LegOptionDelta = 1017;
    /**
     * Holds the same number, 1141, as NoMDFeedTypes below, so both names read the same field, and
     * a switch over tag numbers can use only one of them as a case label or compilation fails on a
     * duplicate label.
     */
    public static final int NoMdFeedTypes = 1141;
    /**
     * Count field for attribute entries, each a pair of InstAttribType and InstAttribValue.
     */
    public static final int NoInstAttrib = 870;
    public static final int InstAttribType = 871;
    public static final int InstAttribValue = 872;
    /**
     * Count field for lot type rule entries, each holding LotType and MinLotSize.
     */
    public static final int NoLotTypeRules = 1234;
    public static final int LotType = 1093;
    public static final int MinLotSize = 1231;
    public static final int ContractMultiplierUnit = 1435;
    public static final int FlowScheduleType = 1439;
    public static final int ContractMultiplier = 231;
    public static final int UnitOfMeasure = 996;
    public static final int UnitOfMeasureQty = 1147;
    public static final int DecayQty = 5818;
    public static final int DecayStartDate = 5819;
    public static final int OriginalContractSize = 5849;
    public static final int HighLimitPrice = 1149;
    public static final int LowLimitPrice = 1148;
    public static final int MaxPriceVariation = 1143;
    public static final int TradingReferencePrice = 1150;
    public static final int SettlPriceType = 731;
    public static final int OpenInterestQty = 5792;
    public static final int ClearedVolume = 5791;
    public static final int TransactTime = 60;
    public static final int EventTimeDelta = 37704;
    public static final int MatchEventIndicator = 5799;
    public static final int TradeID = 1003;
    public static final int OpenCloseSettlFlag = 286;
    public static final int AggressorSide = 5797;
    public static final int TradingReferenceDate = 5796;
    public static final int QuoteReqID = 131;
    public static final int NoRelatedSym = 146;
    public static final int QuoteType = 537;
    public static final int OrderQty = 38;
    public static final int Side = 54;
    public static final int HaltReason = 327;
    public static final int SecurityTradingEvent = 1174;
    public static final int HeartBtInt = 108;
    public static final int HighPx = 332;
    public static final int LastMsgSeqNumProcessed = 369;
    public static final int LowPx = 333;
    public static final int MarketDepth = 264;
    public static final int MDEntryPx = 270;
    public static final int MDEntrySize = 271;
    public static final int MDEntryType = 269;
    public static final int MDFeedType = 1022;
    public static final int MDPriceLevel = 1023;
    public static final int MDUpdateAction = 279;
    public static final int MsgSeqNum = 34;
    public static final int NetChgPrevDay = 451;
    public static final int NoLinesOfText = 33;
    /**
     * Count field for the market data entry group; each entry's MDUpdateAction and MDEntryType
     * values are the codes defined in MdUpdateAction and MdEntryType.
     */
    public static final int NoMDEntries = 268;
    public static final int NoMDFeedTypes = 1141;
    public static final int NumberOfOrders = 346;
    public static final int Password = 554;
    public static final int QuoteCondition = 276;
    public static final int RptSeq = 83;
    public static final int SecurityGroup = 1151;
    public static final int SecurityID = 48;
    public static final int SecurityTradingStatus = 326;
    public static final int SecurityUpdateAction = 980;
    public static final int SenderCompID = 49;
          public static final int SendingTime = 52;
    public static final int Subject = 147;
    public static final int Symbol = 55;
    public static final int TargetCompID = 56;
    public static final int Text = 58;
    public static final int TotNumReports = 911;
    public static final int TradeDate = 75;
    public static final int Username = 553;
    /**
     * OrderID is 37 while NoOrderIDEntries below is 37705; the numbers are unrelated despite the
     * shared prefix, so one must not be derived from the other.
     */
    public static final int OrderID = 37;
    public static final int LastQty = 32;
    public static final int NoOrderIDEntries = 37705;


}
