/*
 * Switches the dialog's column to the numbers display mode when "Numbers Only" fires, then runs
 * the change callback.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listener to handle the "Number only" menu. */
final class NumbersOnlyListener implements ActionListener {

   private ColumnFormatDialog owner;

   NumbersOnlyListener(final ColumnFormatDialog owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(final ActionEvent e) {
      owner.column.setData(DisplayMode.numbers);
      owner.onChange.run();
   }
}
