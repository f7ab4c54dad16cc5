package biz.norvomex.cme.md.handler;

/**
 * Side of a book entry or the aggressor side of a trade.
 */
public enum Side {
    UNSPECIFIED,
    BUY,
    SELL
}
