/*
 * Runnable, queued by WorkingOrdersPanel.cancelOrder, that removes the working order whose clOrdId
 * matches the given order from the table model and notifies the table.
 */
package velox.bookmap;

import java.util.ListIterator;

final class RemoveOrderTask implements Runnable {
    private Order2 order;
    private WorkingOrdersPanel owner;

    RemoveOrderTask(WorkingOrdersPanel owner, Order2 order)
    {
        this.owner = owner;
        this.order = order;
    }

    @Override
    public final void run() {
        OrderTableModel model = this.owner.model;
        Order2 order = this.order;
        synchronized(model.orders) {
            ListIterator iterator = model.orders.listIterator();

            while(true) {
                // Only the first matching order is removed; a null order or no match leaves the
                // list unchanged and fires nothing.
                if (iterator.hasNext() && order != null) {
                    Order2 current;
                    String clOrdId = (current = (Order2)iterator.next()).clOrdId;
                    Order2 target = order;
                    if (!clOrdId.equals(order.clOrdId)) {
                        continue;
                    }

                    iterator.remove();
                    model.fireTableDataChanged();
                }

                return;
            }
        }
    }
}
