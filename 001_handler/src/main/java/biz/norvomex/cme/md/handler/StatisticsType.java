package biz.norvomex.cme.md.handler;

/**
 * Kind of statistics carried by a market data entry.
 */
public enum StatisticsType {
    OPENING_PRICE,
    SETTLEMENT_PRICE,
    TRADING_SESSION_HIGH_PRICE,
    TRADING_SESSION_LOW_PRICE,
    TRADE_VOLUME,
    OPEN_INTEREST,
    FIXING_PRICE,
    SESSION_HIGH_BID,
    SESSION_LOW_OFFER,
    ELECTRONIC_VOLUME,
    THRESHOLD_LIMITS
}
