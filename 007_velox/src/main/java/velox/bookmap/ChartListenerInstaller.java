/*
 * When fired, registers the panel's mouse handler on the chart for both mouse and motion events,
 * reading the fields at that moment.
 */
package velox.bookmap;

final class ChartListenerInstaller implements Callback {

	private NotesPanel panel;

	ChartListenerInstaller(final NotesPanel notesPanel) {
		this.panel = notesPanel;
	}

	@Override
	public final void onEvent() {
		panel.chart.addMouseListener(panel.mouseHandler);
		panel.chart.addMouseMotionListener(panel.mouseHandler);
	}
}
