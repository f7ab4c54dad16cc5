/*
 * Timer callback that repaints the chart and switches the timer between idle and active delays,
 * using the idle delay while the painter reports being covered or scrolling is locked. When
 * imbalance display is on, it also pushes book and volume imbalance percentages to the toolbar
 * status panel.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RepaintDelayUpdater implements ActionListener {
	private BookmapPanel chart;
	private int lastDelay = 0;

	RepaintDelayUpdater(BookmapPanel chart) {
		this.chart = chart;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		this.chart.repaint();
		boolean bl;
		int n = (bl = this.chart.painter.isCovered()) || this.chart.scrollLocked ? AppConfig.IDLE_DELAY : AppConfig.ACTIVE_DELAY;
		if (n != this.lastDelay) {
			this.chart.timer.setDelay(n);
			this.lastDelay = n;
			Logger2.info("Applay repaint delay: " + (bl ? "covered:" + n : "active: " + n));
		}
		if (AppFlags.showImbalance && this.chart.data != null) {
			BookVolumePanel statusPanel;
			statusPanel = this.chart.appContext.toolbar.statusPanel;
			double d = this.chart.data.upperAverage.getAverage();
			double d2 = this.chart.data.lowerAverage.getAverage();
			double d3 = this.chart.data.getImbalance();
			// Book imbalance is (upper - lower) / (upper + lower) of the two averages, and 0 when
			// both are zero; for example, 30 and 10 give 0.5, shown as 50.
			double d4 = d == 0.0 && d2 == 0.0 ? 0.0 : (d - d2) / (d + d2);
			int n2 = (int) Math.round(d4 * 100.0);
			// only touch the indicators when the rounded percentage changed
			if (n2 != statusPanel.bookValue) {
				statusPanel.setValue(statusPanel.bookRow, n2);
				statusPanel.bookValue = n2;
			}
			int n3 = (int) Math.round(d3 * 100.0);
			if (n3 != statusPanel.volumeValue) {
				statusPanel.setValue(statusPanel.volumeRow, n3);
				statusPanel.volumeValue = n3;
			}
		}
	}
}
