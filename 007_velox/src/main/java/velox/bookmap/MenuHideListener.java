package velox.bookmap;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

final class MenuHideListener implements PopupMenuListener
{
    private TimeSlicesMenu self;

    MenuHideListener(TimeSlicesMenu self)
    {
        this.self = self;
    }

    /**
     * This method is called before the popup menu becomes visible
     * @param e a PopupMenuEvent containing a reference to the popup menu that is becoming visible
     */
    @Override
    public final void popupMenuWillBecomeVisible(PopupMenuEvent e)
    {
    }

    /**
     * This method is called before the popup menu becomes invisible Note that a JPopupMenu can become invisible any time
     * @param e a PopupMenuEvent containing a reference to the popup menu that is becoming invisible
     */
    @Override
    public final void popupMenuWillBecomeInvisible(PopupMenuEvent e)
    {
        // Clear the button when the popup closes for any reason. The show listener reacts only to
        // SELECTED, so without this the next click would deselect the button instead of reopening
        // the menu.
        self.timeSlicesButton.setSelected(false);
    }

    /**
     * This method is called when the popup menu is canceled
     * @param e a PopupMenuEvent containing a reference to the popup menu that is being cancelled
     */
    @Override
    public final void popupMenuCanceled(PopupMenuEvent e)
    {
    }
}
