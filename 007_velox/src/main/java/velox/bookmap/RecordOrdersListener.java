/*
 * Handles the order-recording checkbox.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class RecordOrdersListener implements ActionListener {

	private BookMapMenuBar frame;
	

	RecordOrdersListener(BookMapMenuBar frame) {
		this.frame = frame;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Order recording needs data recording to be on. If the user checks the box while
		// BuildInfo.ninjaRecording is false, the box is unchecked again and a notice is shown.
		if (frame.recordOrdersItem.isSelected()&&!BuildInfo.ninjaRecording) {
			frame.recordOrdersItem.setSelected(false);
			JOptionPane.showMessageDialog(null,
					"Data recording must be enabled",
					"Orders recording", JOptionPane.INFORMATION_MESSAGE);
		}
		// Runs after the check above, so BuildInfo.recordOrders and the saved "record_orders"
		// value always match the checkbox as it finally stands.
		BuildInfo.recordOrders=frame.recordOrdersItem.isSelected();
		AppSettings.setGeneral("record_orders",BuildInfo.recordOrders?"1":"0");
		
	}

}
