package velox.bookmap;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Right-aligned label that shows a spinner's tick count as a price. It only updates if it is
 * registered as a change listener on that spinner.
 */
@SuppressWarnings("serial")
final class ScaledValueLabel extends JLabel implements ChangeListener {

	private JSpinner spinner;
	private BookmapPanel panel;

	/**
	 * Constructor. Draws the calculated label from the given spinner.
	 * 
	 * @see CustomNoteDialog
	 * 
	 * @param dialog The CustomNoteDialog
	 * @param spinner The given spinner 
	 * @param panel The BookmapPanel 
	 */
	public ScaledValueLabel(CustomNoteDialog dialog, JSpinner spinner, BookmapPanel panel) {
		super("", SwingConstants.RIGHT);
		this.spinner = spinner;
		this.panel = panel;
		refreshText();
	}

	/** 
	 * Method for redrawing the calculated value of the label by multiplying the number of ticks in the given spinner by the tick size. 
	 */
	private void refreshText() {
		// The cast assumes the spinner model holds Integer values; any other Number type throws
		// ClassCastException.
		int ticks = (Integer) spinner.getValue();
		// For example, 4 ticks at a tick size of 0.25 gives 1.0, which is then formatted by the
		// panel.
		double value = ticks * this.panel.data.tickSize;
		this.setText(this.panel.formatPrice(value));
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		this.refreshText();
	}
}
