/*
 * Removes a given position's row from the open-positions model on the Swing event thread and
 * signals a full table refresh.
 */
package velox.bookmap;

import java.util.ListIterator;

/**
 * Runnable that removes a position from the JTable
 */
final class RemovePositionTask implements Runnable {
    private OrderData position;
    private OpenPositionsPanel owner;

    RemovePositionTask(final OpenPositionsPanel e1, final OrderData e2) {
        this.owner = e1;
        this.position = e2;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        final PositionTableModel model = this.owner.model;
        final OrderData position = this.position;

        synchronized(model.rows) {
            // delete position by reference
            for (final ListIterator<OrderData> it = model.rows.listIterator(); it.hasNext(); ) {
                // Matches by reference, not equals, so only the exact instance OpenPositionsPanel
                // stored is removed, and only its first occurrence.
                if (it.next() == position) {
                    it.remove();
                    // If no row matches, the list is left as it is and no event fires.
                    model.fireTableDataChanged();
                    break;
                }
            }
        }
    }
}
