/*
 * Copies the selection state of the menu bar's recordOrdersItem into BuildInfo.debug and saves it
 * as the general setting "replay_orders", as "1" or "0".
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReplayOrdersListener implements ActionListener {

	private BookMapMenuBar frame;
	

	ReplayOrdersListener(BookMapMenuBar frame) {
		this.frame = frame;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		BuildInfo.debug=frame.recordOrdersItem.isSelected();
		AppSettings.setGeneral("replay_orders",BuildInfo.debug?"1":"0");
		
	}

}
