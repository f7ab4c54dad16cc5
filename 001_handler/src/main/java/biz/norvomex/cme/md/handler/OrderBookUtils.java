/*
 * Checks an order book's price levels against its depth and its sort order and throws on the first
 * problem found; bids are checked before asks.
 */
package biz.norvomex.cme.md.handler;

import java.util.List;

public class OrderBookUtils {

    private OrderBookUtils() {
    }

    public static void validate(IOrderBook orderBook) {
        try {
            validateLevels(orderBook.getBids(), orderBook.getDepth(), true);
            validateLevels(orderBook.getAsks(), orderBook.getDepth(), false);
        } catch (HandlerException e) {
            // Adds the book's detailed text to the failure; HandlerException must be unchecked,
            // since validate declares no throws.
            throw new HandlerException("Validation of " + orderBook.toDetailedString() + " failed: " + e.toString());
        }

    }

    /**
     * An empty or single-level list passes the sort check, because the loop starts at index 1.
     */
    private static void validateLevels(List<IPriceLevel> levels, int maxDepth, boolean isBids)     {
        String levelsName = isBids ? "Bid" : "Ask";

        // Check number of levels vs maxDepth
        if (levels.size() > maxDepth) {
            throw new HandlerException("Number of " + levelsName + " price levels (" + levels.size() + ") exceeds the maximum order book depth (" + maxDepth + ')');
        }

        // Check correctness of the sorting
        for (int i = 1; i < levels.size(); i++) {
            IPriceLevel l1 = levels.get(i - 1);
            IPriceLevel l2 = levels.get(i);

            // The order must be strict, since equal prices compare as 0: bids 101, 100, 100 fail
            // between levels 2 and 3. Asks need each price above the one before.
            boolean bidsOk = l1.getPrice().compareTo(l2.getPrice()) > 0;
            boolean asksOk = l1.getPrice().compareTo(l2.getPrice()) < 0;

            boolean ok = isBids ? bidsOk : asksOk;
            if (!ok) {
                throw new HandlerException("Invalid relationship between " + levelsName + " prices at level " + i + " and level " + (i + 1));
            }
        }
    }

}
