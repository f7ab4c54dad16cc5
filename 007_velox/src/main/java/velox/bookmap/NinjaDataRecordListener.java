/*
 * Saves the data-recording checkbox under the general setting "ninja_data_record" as "1" or "0".
 * It then notifies the actions object and shows a message that depends on the new state.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class NinjaDataRecordListener implements ActionListener {
	private BookMapMenuBar frame;

	private MainMenuActions actions;

	NinjaDataRecordListener(BookMapMenuBar frame, MainMenuActions actions) {
		this.frame = frame;
		this.actions = actions;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) {
		// The new value is saved before onDataRecordChanged runs, so the callback already sees it.
		AppSettings.setGeneral("ninja_data_record",frame.recordDataFeedItem.isSelected()?"1":"0");
		actions.onDataRecordChanged();
		String msg=frame.recordDataFeedItem.isSelected()?
				"Data feed recording has been enabled. You need to restart BookMap to start recording.":
					"Data feed recording has been disabled.";
		
		// The actions object serves as the dialog's parent. It must be a BookMapFrame, or this
		// cast throws ClassCastException.
		JOptionPane.showMessageDialog(
			(BookMapFrame) actions,
			msg,
			"Data recording", JOptionPane.INFORMATION_MESSAGE
		);
	}

}
