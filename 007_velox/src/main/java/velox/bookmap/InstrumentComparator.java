/*
 * Sorts instruments for the available tree; both arguments must be OrderManagers that are also
 * LabeledInstruments, or the casts throw ClassCastException.
 */
package velox.bookmap;

import java.util.Comparator;

/**
 * Order by label and then by full name (accountId)
 *
 */
final class InstrumentComparator implements Comparator {
    InstrumentComparator(AddInstrumentDialog dialog) {
    }

    @Override
    public final int compare(Object o1, Object o2) {
        OrderManager instr1 = (OrderManager)o1;
        OrderManager instr2 = (OrderManager)o2;

        // The label comparison ignores case but accountId does not: labels "es" and "ES" tie, so
        // accountId breaks the tie.
        int cmp = ((LabeledInstrument) instr1).label.compareToIgnoreCase(((LabeledInstrument) instr2).label);
        if (cmp != 0)
            return cmp;
        return instr1.accountId.compareTo(instr2.accountId);
    }
}
