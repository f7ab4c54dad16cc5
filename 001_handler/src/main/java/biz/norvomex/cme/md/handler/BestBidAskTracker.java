package biz.norvomex.cme.md.handler;

import biz.norvomex.util.ScaledDecimal;

import java.math.BigDecimal;
import java.util.List;

/**
 * The Best Bid Offer tracker class.
 * The BBO tracker keeps track of the best bid and ask changes according to the relevant modes.
 */
final class BestBidAskTracker {

    /**
     * Default decimal value used for the empty level.
     */
    private static final ScaledDecimal zeroDecimal = new ScaledDecimal();

    /**
     * IPriceLevel empty object.
     * Used to reset the trackers and when the best level is removed.
     */
    private static IPriceLevel emptyLevel = new PriceLevelImpl(zeroDecimal, 0, -1);

    /**
     * Ask IPriceLevel tracker.
     * Holds the last reported best ask level.
     */
    private Holder<IPriceLevel> askTracker = new Holder<IPriceLevel>(emptyLevel);

    /**
     * Bid IPriceLevel tracker.
     * Holds the last reported best bid level.
     */
    private Holder<IPriceLevel> bidTracker = new Holder<IPriceLevel>(emptyLevel);

    /**
     * Constructs object.
     */
    public BestBidAskTracker() {
    }

    /**
     * Reset internal modes to initial state.
     */
    public final void reset() {
        // Both sides go back to the shared empty sentinel, so the next non-empty book reports ADD.
        askTracker.value = emptyLevel;
        bidTracker.value = emptyLevel;
    }

    /**
     * Update best ask/bid price levels of the tracker.
     *
     * @param orderBook               the order book, source for bid ask arrays of the PriceLevels
     * @param bestBidAskTrackingOptions the parameters
     * @return true if the best bid or the best ask has changed
     */
    public final boolean updateBestBidAsk(IOrderBook orderBook, BestBidAskTrackingOptions bestBidAskTrackingOptions) {
        // Non-short-circuit OR so that both sides are always updated
        return   BookChangeType.UNKNOWN_BOOK_CHANGE != computeChange(orderBook.getBids(), bestBidAskTrackingOptions, bidTracker)
                |
                BookChangeType.UNKNOWN_BOOK_CHANGE != computeChange(orderBook.getAsks(), bestBidAskTrackingOptions, askTracker);
    }


    /**
     * Returns UNKNOWN_BOOK_CHANGE when nothing is reported, REMOVE when the book side empties, ADD
     * when it fills from empty, and CHANGE when a tracked field moves past its threshold.
     */
    private static BookChangeType computeChange(List<IPriceLevel> priceLevelList,
                                        BestBidAskTrackingOptions bestBidAskTrackingOptions,
                                        Holder<IPriceLevel> priceLevelTracker) {
        BookChangeType bookChange = BookChangeType.UNKNOWN_BOOK_CHANGE;
        if (0 == priceLevelList.size()) { // if the book is empty
            // An empty book reports REMOVE only once; repeated empty books report no change.
            if (false == isEmptyLevel(priceLevelTracker.value)) {
                priceLevelTracker.value = emptyLevel;
                bookChange = BookChangeType.REMOVE;
            }
        } else {
            // The first list entry is taken as the best level, so the list must already be sorted
            // best-first.
            IPriceLevel oblBidLevel = priceLevelList.get(0); // obl - order book level
            if (isEmptyLevel(priceLevelTracker.value)) { // When Tracker at level is empty
                // A clone is stored rather than the book's own level object.
                priceLevelTracker.value = oblBidLevel.clone();
                bookChange = BookChangeType.ADD;
            } else {
                boolean priceLevelChangeByThreshold = false;
                IPriceLevel priceLevel = priceLevelTracker.value; // the tracked (previous) best level
                // The level is changed as soon as one tracked parameter exceeds its threshold.
                do {
                    if (((BestBidAskTrackingParameter.PRICE.getValue() & bestBidAskTrackingOptions.getBestBidAskTrackingParameters().getValue()) != 0)) {
                        // Worked example: tracked price 100 with a threshold of 0.01 allows a move
                        // of 1, so 101 does not count and 101.5 does.
                        BigDecimal priceThresholdBidBigDecimal =  priceLevel.getPrice().toBigDecimal(); // tracked price
                        // With a tracked price of 0, any price difference counts, because the
                        // allowed move is 0.
                        BigDecimal priceBigDecimal = oblBidLevel.getPrice().toBigDecimal(); // current price
                        BigDecimal thresholdValueAbsBigDecimal = bestBidAskTrackingOptions.getPriceThresholdValue();
                        // changed when |tracked| * threshold < |current - tracked|
                        priceLevelChangeByThreshold |= (priceThresholdBidBigDecimal.abs().multiply(thresholdValueAbsBigDecimal).compareTo(priceBigDecimal.subtract(priceThresholdBidBigDecimal).abs()) < 0);
                        // Threshold at the price is reached, then break
                        if (priceLevelChangeByThreshold) {
                            break;
                        }
                    }
                    if (((BestBidAskTrackingParameter.QUANTITY.getValue() & bestBidAskTrackingOptions.getBestBidAskTrackingParameters().getValue()) != 0)) {
                        priceLevelChangeByThreshold |= exceedsThreshold(priceLevel.getQuantity(), oblBidLevel.getQuantity(), bestBidAskTrackingOptions.getQuantityThreshold());
                        // Threshold at the quantity is reached, then break
                        if (priceLevelChangeByThreshold) {
                            break;
                        }
                    }
                    if ((BestBidAskTrackingParameter.ORDERS_COUNT.getValue() & bestBidAskTrackingOptions.getBestBidAskTrackingParameters().getValue()) != 0) {
                        priceLevelChangeByThreshold |= exceedsThreshold(priceLevel.getNumberOfOrders(), oblBidLevel.getNumberOfOrders(), bestBidAskTrackingOptions.getOrdersCountThreshold());
                        // Threshold at the number of orders is reached, then break
                        if (priceLevelChangeByThreshold) {
                            break;
                        }
                    }
                } while (false);

                // If no tracking parameter is enabled, this stays false and the tracker never
                // reports CHANGE.
                if (priceLevelChangeByThreshold) {
                    priceLevelTracker.value = oblBidLevel.clone(); // Tracker at level have been updated
                    bookChange = BookChangeType.CHANGE;
                }
            }
        }
        return bookChange;
    }  // computeChange

    /**
     * Check is the level empty.
     *
     * @param iPriceLevel level to be tested
     * @return true if the number of orders of the level is <b>-1</b>, otherwise <b>false</b>
     */
    private static boolean isEmptyLevel(IPriceLevel iPriceLevel) {
        // The sentinel is marked by -1 orders; any real level with -1 orders would also count as
        // empty.
        if (-1 == iPriceLevel.getNumberOfOrders()) {
            return true;
        }
        return false;
    }


    /**
     * Checks whether the change from the previous to the current value exceeds the relative threshold.
     */
    private static boolean exceedsThreshold(double previousValue, double currentValue, double threshold) {
        // Strict comparison: previous 10, threshold 0.5, current 15 gives 5 < 5, which is false;
        // current 16 gives 5 < 6, which is true.
        if ((Math.abs(previousValue) * threshold) < Math.abs(currentValue - previousValue)) return true;
        return false;
    }


    /**
     * Copy object.
     *
     * @return a copied BestBidAskTracker object.
     */
    public final BestBidAskTracker copy() {
        BestBidAskTracker object = new BestBidAskTracker();
        // deep copy of the tracked levels
        object.askTracker.value = askTracker.value.clone();
        // Clones are stored so the copy and this tracker do not share level objects.
        object.bidTracker.value = bidTracker.value.clone();
        return object;
    }


    /**
     * Creates and returns a copy of the <b>BestBidAskTracker</b> object.
     *
     * @return a copy of BestBidAskTracker object.
     */
    @Override
    final public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
