/*
 * Action that de-iconifies the given frame and brings it to the front; the toolbar argument is not
 * kept.
 */
package velox.bookmap;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

final class RestoreWindowListener implements ActionListener {
    private JFrame frame;

	RestoreWindowListener(ChartToolBar _this, JFrame frame) {
		this.frame = frame;
	}

    @Override
    public final void actionPerformed(final ActionEvent event) {
        this.frame.setState(Frame.NORMAL);
        this.frame.toFront();
    }
}
