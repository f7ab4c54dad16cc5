/*
 * Builds a popup menu of time slice lengths, from none up to one hour, and a toggle button that
 * carries it. Each choice is a check box item whose TimeSliceListener receives its length in
 * seconds. All items share one ButtonGroup, so at most one is checked. The item matching the chart
 * settings' current time slice starts checked, and its listener is told once the event queue runs.
 * Showing and hiding the popup are handled by two listeners that each get this menu.
 */
package velox.bookmap;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import velox.config.beans.ChartSettings;

/**
 * Popup menu for choosing the chart's time slice length.
 */
public final class TimeSlicesMenu
{
    /**
     * Holds every slice item, so checking one unchecks the rest.
     */
    public ButtonGroup group;
    JToggleButton timeSlicesButton;
    JPopupMenu popupMenu;
    public ChartSettings settings;
    final ChartToolBar buttonFactory;

    public TimeSlicesMenu(ChartToolBar buttonFactory, ChartSettings settings)
    {
        this.buttonFactory = buttonFactory;
        this.settings = settings;

        this.popupMenu = new JPopupMenu();
        this.popupMenu.setBorder(BorderFactory.createEtchedBorder());
        this.timeSlicesButton = buttonFactory.createToggleButton("resources/icons/clock-icon.png", "TIME_SLICES", "Time Slices", "Time Slices");
        this.timeSlicesButton.setComponentPopupMenu(this.popupMenu);
        // Read once here; if it matches none of the listed lengths, no item starts checked and no
        // listener is notified.
        long current = settings.getTimeSlices().getValue();

        this.group = new ButtonGroup();
        // Zero seconds stands for no time slicing and is labelled None.
        JCheckBoxMenuItem noneItem = createSliceItem(0, (0 == current));
        this.group.add(noneItem);

        popupMenu.add(noneItem);
        popupMenu.addSeparator();

        JCheckBoxMenuItem tenSecondItem = createSliceItem(10, (10 == current));
        this.group.add(tenSecondItem);

        popupMenu.add(tenSecondItem);
        JCheckBoxMenuItem fifteenSecondItem = createSliceItem(15, (15 == current));
        this.group.add(fifteenSecondItem);

        popupMenu.add(fifteenSecondItem);
        JCheckBoxMenuItem thirtySecondItem = createSliceItem(30, (30 == current));
        this.group.add(thirtySecondItem);

        popupMenu.add(thirtySecondItem);
        popupMenu.addSeparator();

        // From here on lengths are whole minutes, so the label shows seconds divided by 60.
        JCheckBoxMenuItem oneMinuteItem = createSliceItem(60, (60 == current));
        this.group.add(oneMinuteItem);

        popupMenu.add(oneMinuteItem);
        JCheckBoxMenuItem twoMinuteItem = createSliceItem(120, (120 == current));
        this.group.add(twoMinuteItem);

        popupMenu.add(twoMinuteItem);
        JCheckBoxMenuItem threeMinuteItem = createSliceItem(180, (180 == current));
        this.group.add(threeMinuteItem);

        popupMenu.add(threeMinuteItem);
        JCheckBoxMenuItem fourMinuteItem = createSliceItem(240, (240 == current));
        this.group.add(fourMinuteItem);
        popupMenu.add(fourMinuteItem);

        JCheckBoxMenuItem fiveMinuteItem = createSliceItem(300, (300 == current));
        this.group.add(fiveMinuteItem);
        popupMenu.add(fiveMinuteItem);

        JCheckBoxMenuItem tenMinuteItem = createSliceItem(600, (600 == current));
        this.group.add(tenMinuteItem);
        popupMenu.add(tenMinuteItem);

        JCheckBoxMenuItem fifteenMinuteItem = createSliceItem(900, (900 == current));
        this.group.add(fifteenMinuteItem);
        popupMenu.add(fifteenMinuteItem);

        JCheckBoxMenuItem twentyMinuteItem = createSliceItem(1200, (1200 == current));
        this.group.add(twentyMinuteItem);
        popupMenu.add(twentyMinuteItem);

        JCheckBoxMenuItem thirtyMinuteItem = createSliceItem(1800, (1800 == current));
        this.group.add(thirtyMinuteItem);
        popupMenu.add(thirtyMinuteItem);

        JCheckBoxMenuItem hourItem = createSliceItem(3600, (3600 == current));
        this.group.add(hourItem);
        popupMenu.add(hourItem);

        // Item changes of the button go to MenuShowListener, and popup visibility events go to
        // MenuHideListener.
        this.timeSlicesButton.addItemListener(new MenuShowListener(this));
        this.popupMenu.addPopupMenuListener(new MenuHideListener(this));
    }

    /**
     * Builds one labelled item for a length in seconds, wires its listener to it and adds it to
     * the popup.
     */
    private JCheckBoxMenuItem createSliceItem(int seconds, boolean selected)
    {
        String text;
        if (seconds == 0)
        {
            text = " None";
        }
        else if (seconds == 1)
        {
            text = " Second";
        }
        else if (seconds == 60)
        {
            text = " Minute";
        }
        else if (seconds < 60)
        {
            text = " Seconds";
        }
        else
        {
            text = " Minutes";
        }

        TimeSliceListener listener = new TimeSliceListener(this, seconds);
        // Label examples: 0 gives " None", 10 gives "10 Seconds", 60 gives "1 Minute" and 120
        // gives "2 Minutes"; the division is integer, so only multiples of 60 show exactly above
        // one minute.
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(((seconds == 0) ? "" : (seconds >= 60) ? (seconds / 60) : seconds) + text);
        // The state is set before the listener is attached, so this call does not notify it.
        item.setState(selected);

        item.addItemListener(listener);
        this.popupMenu.add(item);

        if (selected)
        {
            // Sends the listener a SELECTED event later on the event thread, so it still learns
            // the initial choice.
            SwingUtilities.invokeLater(new SelectionNotifier(this, listener, item));
        }

        return item;
    }
}
