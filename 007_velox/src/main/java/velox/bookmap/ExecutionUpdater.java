/*
 * Runnable that `ExecutionsPanel.accept` posts to the Swing event thread. It wraps one execution
 * update in a `Binding` and inserts or replaces the table row whose quote key matches, so each key
 * keeps exactly one row.
 */
package velox.bookmap;

final class ExecutionUpdater implements Runnable {

    private ExecutionsPanel panel;
    private NamedItem execution;
    private Order2 order;

    ExecutionUpdater(ExecutionsPanel panel, NamedItem execution, Order2 order) {
        this.panel = panel;
        this.execution = execution;
        this.order = order;
    }

    @Override
    public final void run() {
        ExecutionTableModel model = this.panel.model;
        Binding binding = new Binding(this.panel, this.execution, this.order);
        synchronized (model.rows) {
            int index = -1;
            // Linear scan that does not stop early, so if several rows share the key the last one
            // is replaced.
            for (int i = 0; i < model.rows.size(); i++) {
                Binding b = model.rows.get(i);
                if (b.quote.key.equals(binding.quote.key)) {
                    index = i;
                }
            }
            // A new key is appended at the end, while an existing key is overwritten in place at
            // its index.
            if (index == -1) {
                model.rows.add(binding);
            } else {
                model.rows.set(index, binding);
            }
            // Signals a whole-table change, so the table and its sorter refresh every row rather
            // than just one.
            model.fireTableDataChanged();
        }
    }
}
