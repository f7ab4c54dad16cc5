/*
 * Shows a modal prompt about a number of read notes, offering Overwrite, Merge or Cancel. Each
 * button has its own listener, and all three share the same ConflictResolver. Overwrite and Merge
 * call the resolver when it is non-null, and all three close the dialog. Because the dialog is
 * modal, setVisible(true) blocks the caller until a button or the window closes it.
 */
package velox.bookmap;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/** A notes conflict dialog that shows whether to overwrite or merge the note settings. */
public final class NotesConflictDialog extends JDialog {

   /**
    * Used only to build the prompt text; for example, 12 gives "Read 12 notes."
    */
   private int noteCount;
   private JButton overwriteButton;
   private JButton mergeButton;
   private JButton cancelButton;

   public NotesConflictDialog(final JFrame parent, final int noteCount, final ConflictResolver conflictResolver) {
      super(parent, true);
      setResizable(false);
      this.noteCount = noteCount;
      overwriteButton = new JButton("Overwrite");
      overwriteButton.addActionListener(new OverwriteListener(this, conflictResolver));
      mergeButton = new JButton("Merge");
      mergeButton.addActionListener(new MergeListener(this, conflictResolver));
      cancelButton = new JButton("Cancel");
      cancelButton.addActionListener(new CancelListener2(this, conflictResolver));
      final JPanel panel = (JPanel) this.getContentPane();
      panel.setLayout(new BorderLayout());
      // HTML lets the sentence wrap inside the fixed 350-pixel width instead of being cut off.
      final JLabel label = new JLabel("<html>Read " + this.noteCount + " notes. How would you like to apply them ?</html>",
            SwingConstants.CENTER);
      label.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
      panel.add(label, BorderLayout.CENTER);
      final JPanel buttonCtr = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 5));
      buttonCtr.add(overwriteButton);
      buttonCtr.add(mergeButton);
      buttonCtr.add(cancelButton);
      panel.add(buttonCtr, BorderLayout.SOUTH);
      // The size is fixed instead of packed; with setResizable(false) above, the layout must fit
      // 350 by 100 pixels.
      this.setSize(350, 100);
      // Centers the dialog over the parent frame; a null parent centers it on the screen.
      this.setLocationRelativeTo(parent);
   }
}
