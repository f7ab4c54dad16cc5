package velox.bookmap;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * Dialog owned by an application frame, with the application's window icon.
 */
public class BaseDialog extends JDialog {
	public BaseDialog(Frame owner, boolean modal) {
		super(owner, modal);
		if (owner != null) {
			setIconImage(owner.getIconImage());
		}
	}
}
