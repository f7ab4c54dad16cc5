/*
 * Switches the dialog's column to the bars_and_numbers display mode when its radio button fires,
 * then runs the dialog's change callback.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listener to handle the "Bars & Numbers" menu. */
final class BarsAndNumbersListener implements ActionListener {

   private ColumnFormatDialog owner;

   BarsAndNumbersListener(final ColumnFormatDialog owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(final ActionEvent e) {
      owner.column.setData(DisplayMode.bars_and_numbers);
      owner.onChange.run();
   }
}
