/*
 * Runnable, queued by WorkingOrdersPanel.convertToMarket, that replaces the listed order having
 * the same clOrdId with the given one, or adds the order when none matches.
 */
package velox.bookmap;

import java.util.ListIterator;

final class UpdateOrderTask implements Runnable {
    private Order2 order;
    private WorkingOrdersPanel owner;

    UpdateOrderTask(WorkingOrdersPanel owner, Order2 order) {
        this.owner = owner;
        this.order = order;
    }

    @Override
    public final void run() {
        OrderTableModel model = this.owner.model;
        Order2 order = this.order;
        boolean replaced = false;
        synchronized(model.orders) {
            ListIterator listIterator = model.orders.listIterator();

            while(true) {
                if (listIterator.hasNext() && order != null) {
                    Order2 next;
                    String clOrdId = (next = (Order2)listIterator.next()).clOrdId;
                    Order2 target = order;
                    if (!clOrdId.equals(order.clOrdId)) {
                        continue;
                    }

                    // set replaces only the first match in place, so the order keeps its row
                    // position.
                    listIterator.set(order);
                    replaced = true;
                    model.fireTableDataChanged();
                }
                break;
            }
        }

        // The add runs after this lock is released, and addOrderIfAbsent checks clOrdId again
        // under its own lock, so an order with that id listed in between is not added twice.
        if (!replaced) {
            model.addOrderIfAbsent(order);
        }
    }
}
