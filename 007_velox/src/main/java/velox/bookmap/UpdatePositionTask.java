/*
 * Applies one position change to the open-positions model on the Swing event thread: it appends
 * the new position when there was no previous one, otherwise it puts the new one into the old
 * one's row.
 */
package velox.bookmap;

import java.util.ListIterator;

/**
 * Runnable for JTable table changes
 */
final class UpdatePositionTask implements Runnable {
    private OrderData oldPosition;
    private OrderData newPosition;
    private OpenPositionsPanel owner;

    UpdatePositionTask(final OpenPositionsPanel e1, final OrderData e2, final OrderData e3) {
        this.owner = e1;
        this.oldPosition = e2;
        this.newPosition = e3;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        // A null old position means the key was not held before.
        if (this.oldPosition == null) {
            final PositionTableModel model = this.owner.model;
            final OrderData p = this.newPosition;
            synchronized(model.rows) {
                model.rows.add(p);
                model.fireTableDataChanged();
            }
        } else {
            final PositionTableModel model = this.owner.model;
            final OrderData oldPosition = this.oldPosition;
            final OrderData newPosition = this.newPosition;
            final OrderData oldp = oldPosition;

            synchronized(model.rows) {
                // replace oldp by newPosition in model.rows
                for (final ListIterator<OrderData> it = model.rows.listIterator(); it.hasNext(); ) {
                    // A reference match keeps the row at its place in the list; if oldPosition is
                    // no longer in the list, nothing is added and no event fires.
                    if (it.next() == oldp) {
                        it.set(newPosition);
                        model.fireTableDataChanged();
                        break;
                    }
                }
            }
        }
    }
}
