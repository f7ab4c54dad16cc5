package biz.norvomex.cme.md.handler;

import java.util.Comparator;

/**
 * Price level descending comparator.
 * This class is used for building ordered book(Descending Order).
 */
final class PriceLevelDescendingComparator implements Comparator {

    /**
     * Compare price levels.
     *
     * @return result of comparing the prices in descending order.
     */
    @Override
    public final int compare(Object o1, Object o2) {
        IPriceLevel ppl1 = (IPriceLevel) o1;
        IPriceLevel ppl2 = (IPriceLevel) o2;
        // Operands are swapped instead of negating the result, so higher prices sort first and no
        // sign overflow can occur.
        return ppl2.getPrice().compareTo(ppl1.getPrice());
    }
}
