/*
 * Handles the Automatic Reset check item. When the item is checked, the interval dialog is
 * prefilled from the selected column's Tracker and shown. If the dialog is confirmed, resets are
 * scheduled so they line up with multiples of the chosen interval. When the item is unchecked, the
 * tracker is stopped.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AutoResetAction implements ActionListener {
   private ChartMouseHandler2 owner;

   AutoResetAction(ChartMouseHandler2 owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      if (owner.autoResetItem.isSelected()) {
         Long reset = ((Tracker)owner.notesPanel.chart.indicators.get(owner.selectedColumn)).getValue();
         
         if(reset != null) {
            // The tracker value is in nanoseconds, so 90_000_000_000 splits into 1 minute and 30
            // seconds.
            owner.settingsDialog.minutesSpinner.setValue((int)(reset/60_000_000_000L));
            owner.settingsDialog.secondsSpinner.setValue((int) ((reset/1_000_000_000L) % 60));
         }
         owner.settingsDialog.setVisible(true);
         // Cancelling the dialog unchecks the item again, so the menu never shows an automatic
         // reset that was not started.
         if (!owner.settingsDialog.confirmed) {
            owner.autoResetItem.setSelected(false);
            return;
         }
         final long interval = (owner.settingsDialog.initListeners());
         Logger2.debug("Reset every " + interval + " ns");
         final BookmapPanel chart = owner.notesPanel.chart;
         final int columnNumber = owner.selectedColumn;
         
         // time left until the next multiple of the interval
         long now = chart.currentTime();
         // For an interval of 60 s and now at 125 s, this gives 120 + 60 - 125 = 55 s; when now is
         // an exact multiple, the result is a full interval.
         long start = now / interval * interval + interval - now;
         
         if(start != 0) {
            chart.resetIndicator(columnNumber);
         }
         ((Tracker) chart.indicators.get(columnNumber)).update(start, interval);
      } else {
         Logger2.debug("Stop auto reset");
         ((Tracker) owner.notesPanel.chart.indicators.get(owner.selectedColumn)).stop();
      }
   }
}
