package velox.bookmap;

import java.awt.event.ItemEvent;

import javax.swing.JCheckBoxMenuItem;

/**
 * Passes the initially selected time slice item to its listener.
 */
final class SelectionNotifier implements Runnable
{
    private TimeSliceListener listener;
    private JCheckBoxMenuItem item;

    /**
     * Creates a new selection notifier.
     *
     * @param menu     the menu
     * @param listener the listener
     * @param item     the item
     */
    SelectionNotifier(TimeSlicesMenu menu, TimeSliceListener listener, JCheckBoxMenuItem item)
    {
        this.listener = listener;
        this.item = item;
    }

    /**
     * Sends a selection event for the item to the listener.
     */
    @Override
    public final void run()
    {
        listener.itemStateChanged(new ItemEvent(item, 0, item, ItemEvent.SELECTED));
    }
}
