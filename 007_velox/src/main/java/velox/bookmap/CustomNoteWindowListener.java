/*
 * Window hooks for CustomNoteDialog. On open they focus the note text and set the JVM-wide system
 * property dialogIsVisible to TRUE. On close they set the chart's highlight price to 0 and the
 * property to FALSE.
 */
package velox.bookmap;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;

final class CustomNoteWindowListener extends WindowAdapter
{
	private CustomNoteDialog dialog;
	private Properties properties = System.getProperties();

	CustomNoteWindowListener(CustomNoteDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void windowOpened(WindowEvent e)
	{
		dialog.noteArea.requestFocus();
		properties.setProperty("dialogIsVisible", "TRUE");
	}

	@Override
	public final void windowClosed(WindowEvent e)
	{
		dialog.chartPanel.getUpdater(dialog.index).setHighlightPrice(0);
		properties.setProperty("dialogIsVisible", "FALSE");
	}
}
