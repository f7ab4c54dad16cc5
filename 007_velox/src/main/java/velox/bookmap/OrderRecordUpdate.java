package velox.bookmap;

final class OrderRecordUpdate implements Runnable {
    private Order2 order;
    
    private long time;
    
    private CancelledOrdersTab owner;
    
    OrderRecordUpdate(final CancelledOrdersTab owner, final Order2 order, final long time) {
        this.owner = owner;
        this.order = order;
        this.time = time;
    }
    
    @Override
    public final void run() {
        final DataTableModel tableModel = this.owner.model;
        final OrderRecord record = new OrderRecord(this.owner, this.order, this.time);
        // The row list stays locked while it is scanned and written, and the change event is fired
        // inside the lock.
        synchronized (tableModel.rows) {
            // Replace the last row of the same order, else append
            int index = -1;
            for (int i = 0; i < tableModel.rows.size(); ++i) {
                final OrderRecord current = tableModel.rows.get(i);
                // Matching is on order.id. When several rows match, only the last one is
                // replaced.
                if (current.order.id == record.order.id) {
                    index = i;
                }
            }
            if (index == -1) {
                tableModel.rows.add(record);
            }
            else {
                tableModel.rows.set(index, record);
            }
            tableModel.fireTableDataChanged();
        }
    }
}
