/*
 * Switches the dialog's column to the bars display mode when the "Bars Only" radio button fires,
 * then runs the change callback.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listener to handle the "Bars only" menu. */
final class BarsOnlyListener implements ActionListener {

   private ColumnFormatDialog owner;

   BarsOnlyListener(final ColumnFormatDialog owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(final ActionEvent e) {
      owner.column.setData(DisplayMode.bars);
      owner.onChange.run();
   }
}
