/*
 * Empties the open-positions table model and signals a full table refresh; OpenPositionsPanel.run
 * queues it with invokeLater, so it runs on the Swing event thread.
 */
package velox.bookmap;

/**
 * Runnable to clear the table
 */
final class ClearPositionsTask implements Runnable {
    private OpenPositionsPanel owner;

    ClearPositionsTask(final OpenPositionsPanel e1) {
        this.owner = e1;
    }

    /**
     * {@inheritDoc}
     * Scheduled by OpenPositionsPanel
     */
    @Override
    public final void run() {
        final PositionTableModel model = this.owner.model;
        synchronized(model.rows) {
            model.rows.clear();
            model.fireTableDataChanged();
        }
    }
}
