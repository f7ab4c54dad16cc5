package biz.norvomex.cme.md.handler;

import java.util.Comparator;

/**
 * Price level ascending comparator.
 * This class is used for building ordered book (Ascending Order).
 */
final class PriceLevelAscendingComparator implements Comparator {

    /**
     * Compare price levels.
     *
     * @return result of comparing the prices in ascending order.
     */
    @Override
    public final int compare(Object o1, Object o2) {
        // A non-IPriceLevel argument fails with ClassCastException; this comparator is raw and not
        // type-checked.
        IPriceLevel ppl1 = (IPriceLevel) o1;
        IPriceLevel ppl2 = (IPriceLevel) o2;
        // Lower prices sort first; equal prices compare as 0, so their relative order depends on
        // the sort used.
        return ppl1.getPrice().compareTo(ppl2.getPrice());
    }
}
