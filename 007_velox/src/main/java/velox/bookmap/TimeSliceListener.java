/*
 * Menu-item listener that applies one fixed time-slice length, in seconds, to a chart.
 */
package velox.bookmap;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class TimeSliceListener implements ItemListener
{
    private TimeSlicesMenu self;
    private int timeSlicesInSeconds;

    public TimeSliceListener(TimeSlicesMenu self, int timeSlicesInSeconds)
    {
        this.self = self;
        this.timeSlicesInSeconds = timeSlicesInSeconds;
    }

    /**
     * Invoked when the item's selection state changes.
     * @param itemEvent the event to be processed
     */
    @Override
    public final void itemStateChanged(ItemEvent itemEvent)
    {
        // Only the SELECTED change acts, so a deselection does nothing.
        if (itemEvent.getStateChange() == ItemEvent.SELECTED)
        {
            // The order is set, then persist through AppSettings2, then reset the configurable, so
            // the reset runs after the settings already hold the new value.
            self.settings.getTimeSlices().setValue(timeSlicesInSeconds);
            AppSettings2.getInstance().updateChartSettings(self.settings);
            self.buttonFactory.configurable.reset();
        }
    }
}
