/*
 * Append-only list of order histories with a map from id to list position; both are changed and
 * read under the list's lock. Registering an id again points it at the new entry, while the old
 * entry stays in the list. An unknown id gives null.
 */
package velox.bookmap;

import java.util.ArrayList;
import java.util.HashMap;

public final class ProtocolIndex {

    HashMap<Integer, Integer> indexById = new HashMap<>();
    public ArrayList<OrderHistory> entries = new ArrayList<>();

    ProtocolIndex() {
    }

    int register(OrderHistory o, int orderId) {
        synchronized (this.entries) {
            this.entries.add(o);
            final int idx = this.entries.size() - 1;
            this.indexById.put(orderId, idx);
            return idx;
        }
    }

    OrderHistory getById(int orderId) {
        synchronized (this.entries) {
            Integer idx = this.indexById.get(orderId);
            if (idx == null) {
                return null;
            }
            return this.entries.get(idx);
        }
    }
}
