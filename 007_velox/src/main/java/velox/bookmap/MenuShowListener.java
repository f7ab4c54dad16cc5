package velox.bookmap;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class MenuShowListener implements ItemListener
{
    private TimeSlicesMenu self;

    MenuShowListener(TimeSlicesMenu self)
    {
        this.self = self;
    }

    /**
     * Invoked when the item's selection state changes.
     * @param itemEvent the event to be processed
     */
    @Override
    public final void itemStateChanged(ItemEvent itemEvent)
    {
        // Opens the popup when the button becomes selected. It sits 1 pixel below the button, so a
        // 24-pixel button puts it at y = 25.
        if (itemEvent.getStateChange() == ItemEvent.SELECTED)
            self.popupMenu.show(self.timeSlicesButton, 0, self.timeSlicesButton.getHeight()+1);
    }
}
