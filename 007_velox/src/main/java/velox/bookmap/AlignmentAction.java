/*
 * Reacts to one of the three text-alignment toggle buttons in ColumnFormatDialog. It applies its
 * alignment to the dialog's column, runs the dialog's change callback, and clears the other two
 * toggles.
 */
package velox.bookmap;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class AlignmentAction extends AbstractAction {

   private ColumnAlignment alignment;
   private ColumnFormatDialog owner;

   /**
    * Create a new listener for text alignment window menu.
    *
    * @param owner     A ColumnFormatDialog instance.
    * @param alignment A ColumnAlignment instance.
    */
   public AlignmentAction(final ColumnFormatDialog owner, final ColumnAlignment alignment) {
      this.owner = owner;
      this.alignment = alignment;
   }

   @Override
   public final Object getValue(final String key) {
      // SMALL_ICON lookups return the icon of this alignment; every other key falls back to the
      // values stored in AbstractAction.
      if (key.equals(AbstractAction.SMALL_ICON)) {
         return alignment.getIcon();
      }
      return super.getValue(key);
   }

   @Override
   public final void actionPerformed(final ActionEvent e) {
      alignment.applyTo(owner.column);
      owner.onChange.run();
      // The three toggles are not in a ButtonGroup, so deselecting every button except the event
      // source keeps at most one alignment shown as selected.
      if (!e.getSource().equals(owner.alignLeftButton)) {
         owner.alignLeftButton.setSelected(false);
      }
      if (!e.getSource().equals(owner.alignCenterButton)) {
         owner.alignCenterButton.setSelected(false);
      }
      if (!e.getSource().equals(owner.alignRightButton)) {
         owner.alignRightButton.setSelected(false);
      }
   }
}
