/*
 * Opens a fixed members profile page in the default browser when a link in the help pane is
 * activated, and logs an IOException rather than throwing it.
 */
package velox.bookmap;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class ProfileLinkListener implements HyperlinkListener {
    ProfileLinkListener(NinjaTraderHelpPane pane)
    {
    }

    public final void hyperlinkUpdate(HyperlinkEvent event)
    {
      javax.swing.event.HyperlinkEvent.EventType eventType = event.getEventType();
      // Hover events are ignored, and the activated link's own href is never consulted.
      if(javax.swing.event.HyperlinkEvent.EventType.ACTIVATED.equals(eventType))
          try {
              Desktop.getDesktop().browse(URI.create("http://www.chartwell.example/members/profile/"));
          } catch (IOException ex) {
              Logger2.error("can't open URL: http://www.chartwell.example/members/profile/", ex);             
          }
    }
}
