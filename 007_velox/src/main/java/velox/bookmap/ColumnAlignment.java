/*
 * Pairs each choice with a painter Alignment value and an icon resource. getIcon loads a new
 * ImageIcon from the classpath on every call, and applyTo writes the alignment to a settings
 * column.
 */
package velox.bookmap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import velox.opengl.painter.data.Alignment;

/**
 * Text alignment choices of the column format dialog.
 */
enum ColumnAlignment {
   /**
    * Uses the same icon files as the note editor's alignment choices.
    */
   left(Alignment.left, "/resources/icons/align_left.png"),
   center(Alignment.center, "/resources/icons/align_center.png"),
   right(Alignment.right, "/resources/icons/align_right.png");

   private final Alignment alignment;
   private final String iconPath;

   private ColumnAlignment(final Alignment alignment, final String iconPath) {
      this.alignment = alignment;
      this.iconPath = iconPath;
   }

   final Icon getIcon() {
      return new ImageIcon(ColumnAlignment.class.getResource(iconPath));
   }

   final void applyTo(final SettingsColumn column) {
      column.setAlignment(alignment);
   }
}
