/*
 * Builds a modal dialog that edits one chart column's formatting live. The constructor reads the
 * column's current settings to set each control's initial state and enabled state. It then
 * attaches a small listener to each control. Each listener writes its change straight into the
 * column and runs onChange. No change waits for the Close button. The column, onChange and several
 * controls are package-visible, so those listeners can reach them.
 */
package velox.bookmap;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

import velox.opengl.painter.data.Alignment;

/**
 * A dialog that allows to select a particular chart
 * Column formatting. Includes plotting the VWAP line,
 * the Numbers draw, the Bars draw, the Inverse draw, the
 * Split draw and also the Align text on the chart.
 */
public final class ColumnFormatDialog extends BaseDialog {

   /**
    * Supplied by the caller and run after every edit, so the caller can react to a change as soon
    * as it is made.
    */
   Runnable onChange;
   /**
    * Written directly by the listeners, so edits stay in this object even if the dialog is closed
    * with the window button.
    */
   SettingsColumn column;
   JCheckBox showBidBox;
   JCheckBox showAskBox;
   JCheckBox showVwapBox;
   private JRadioButton barsOnlyButton;
   private JRadioButton numbersOnlyButton;
   private JRadioButton barsAndNumbersButton;
   JCheckBox splitBox;
   JCheckBox inverseBox;
   private JLabel alignLabel;
   JToggleButton alignLeftButton;
   JToggleButton alignCenterButton;
   JToggleButton alignRightButton;
   private JButton closeButton;

   /**
    * Create new "Column format" dialog.
    *
    * @param owner    A Frame.
    * @param column   A SettingsColumn instance.
    * @param onChange A Runnable instance.
    */
   public ColumnFormatDialog(final Frame owner, final SettingsColumn column, final Runnable onChange) {

      super(owner, true);
      this.column = column;
      this.onChange = onChange;

      showBidBox = new JCheckBox("Show Bid");
      showBidBox.setSelected(this.column.settings.isShowBid());
      showBidBox.addActionListener(new ShowBidListener(this));

      showAskBox = new JCheckBox("Show Ask");
      showAskBox.setSelected(this.column.settings.isShowAsk());
      showAskBox.addActionListener(new ShowAskListener(this));

      showVwapBox = new JCheckBox("Show VWAP line");
      showVwapBox.setSelected(this.column.settings.isShowVwap());
      showVwapBox.addActionListener(new ShowVwapListener(this));
      // When the settings report the VWAP line as not switchable, the box still shows its current
      // value but cannot be toggled.
      final boolean vwapEnabled = this.column.settings.showVwapSwitchable();
      showVwapBox.setEnabled(vwapEnabled);

      barsOnlyButton = new JRadioButton("Bars Only");
      numbersOnlyButton = new JRadioButton("Numbers Only");
      barsAndNumbersButton = new JRadioButton("Bars & Numbers");

      final ButtonGroup group = new ButtonGroup();
      group.add(barsOnlyButton);
      group.add(numbersOnlyButton);
      group.add(barsAndNumbersButton);

      // All three display-mode buttons share one enabled flag, so the mode is either fully
      // editable or fully locked.
      final boolean barsNumbersEnabled = this.column.settings.barsNumbersSwitchable();
      numbersOnlyButton.setEnabled(barsNumbersEnabled);
      barsOnlyButton.setEnabled(barsNumbersEnabled);
      barsAndNumbersButton.setEnabled(barsNumbersEnabled);

      // The stored data string selects a button: "bars" picks Bars Only and "numbers" picks
      // Numbers Only. Any other DisplayMode name falls to Bars & Numbers. A string that names no
      // DisplayMode makes Enum.valueOf throw IllegalArgumentException.
      if (DisplayMode.valueOf(this.column.settings.getData()) == DisplayMode.bars) {
         group.setSelected(barsOnlyButton.getModel(), true);
      } else if (DisplayMode.valueOf(this.column.settings.getData()) == DisplayMode.numbers) {
         group.setSelected(numbersOnlyButton.getModel(), true);
      } else {group.setSelected(barsAndNumbersButton.getModel(), true);
      }
      // Each listener stores one fixed DisplayMode, such as numbers for the middle button, instead
      // of reading the group.
      barsOnlyButton.addActionListener(new BarsOnlyListener(this));
      numbersOnlyButton.addActionListener(new NumbersOnlyListener(this));
      barsAndNumbersButton.addActionListener(new BarsAndNumbersListener(this));

      splitBox = new JCheckBox("Split Display");
      splitBox.setSelected(column.settings.isSplit());
      splitBox.addActionListener(new SplitListener(this));

      inverseBox = new JCheckBox("Inverse Display");
      inverseBox.setSelected(column.settings.isInverse());
      inverseBox.addActionListener(new InverseListener(this));
      // Inverse is offered only for a split display; SplitListener keeps this in step when Split
      // Display is toggled.
      inverseBox.setEnabled(column.settings.isSplit());

      alignLabel = new JLabel("Align:");
      // Each toggle starts selected only if the stored alignment names its own Alignment constant,
      // so at most one of the three begins pressed.
      alignLeftButton = new JToggleButton(
            new ImageIcon(getClass().getResource("/resources/icons/align_left.png")),
            Alignment.valueOf(column.settings.getAlignment()) == Alignment.left);
      // All three toggles share this AlignmentAction class and differ only in the ColumnAlignment
      // they carry.
      alignLeftButton.addActionListener(new AlignmentAction(this, ColumnAlignment.left));
      alignCenterButton = new JToggleButton(
            new ImageIcon(getClass().getResource("/resources/icons/align_center.png")),
            Alignment.valueOf(column.settings.getAlignment()) == Alignment.center);
      alignCenterButton.addActionListener(new AlignmentAction(this, ColumnAlignment.center));
      alignRightButton = new JToggleButton(
            new ImageIcon(getClass().getResource("/resources/icons/align_right.png")),
            Alignment.valueOf(column.settings.getAlignment()) == Alignment.right);
      alignRightButton.addActionListener(new AlignmentAction(this, ColumnAlignment.right));
      // Alignment is the opposite case of Inverse: it can be picked only while the display is not
      // split.
      setAlignmentEnabled(!column.settings.isSplit());

      closeButton = new JButton("Close");
      closeButton.addActionListener(new CloseListener(this));

      // The content pane holds three bands. The top is an etched box with the Bid, Ask and VWAP
      // checkboxes above the display-mode radios. The middle is an etched box with Split and
      // Inverse above the alignment row. The bottom holds the Close button.
      final JPanel contentPane = (JPanel) getContentPane();
      contentPane.setLayout(new BorderLayout(5, 5));
      contentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));

      final JPanel tmp1 = new JPanel(new BorderLayout());
      tmp1.setBorder(BorderFactory.createEtchedBorder());
      final JPanel tmp1left = new JPanel(new GridLayout(3, 1));
      tmp1left.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      tmp1left.add(showBidBox);
      tmp1left.add(showAskBox);
      tmp1left.add(showVwapBox);
      final JPanel tmp1right = new JPanel(new GridLayout(3, 1));
      tmp1right.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      tmp1right.add(barsOnlyButton);
      tmp1right.add(numbersOnlyButton);
      tmp1right.add(barsAndNumbersButton);
      tmp1.add(tmp1left, BorderLayout.NORTH);
      tmp1.add(tmp1right, BorderLayout.CENTER);
      contentPane.add(tmp1, BorderLayout.NORTH);

      final JPanel tmp2 = new JPanel(new BorderLayout());
      tmp2.setBorder(BorderFactory.createEtchedBorder());
      final JPanel tmp2up = new JPanel(new GridLayout(2, 1));
      tmp2up.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
      tmp2up.add(splitBox);
      tmp2up.add(inverseBox);
      final JPanel tmp2down = new JPanel(new BorderLayout(5, 5));
      tmp2down.add(alignLabel, BorderLayout.WEST);
      tmp2down.setBorder(BorderFactory.createEmptyBorder(0, 10, 5, 5));
      // A one-row grid gives the left, center and right toggles equal widths with 5-pixel gaps.
      final JPanel tmp21 = new JPanel(new GridLayout(1, 3, 5, 5));
      tmp21.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
      tmp21.add(alignLeftButton);
      tmp21.add(alignCenterButton);
      tmp21.add(alignRightButton);
      tmp2down.add(tmp21, BorderLayout.CENTER);
      tmp2.add(tmp2up, BorderLayout.NORTH);
      tmp2.add(tmp2down, BorderLayout.CENTER);
      contentPane.add(tmp2, BorderLayout.CENTER);

      final JPanel tmp3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
      tmp3.add(closeButton);
      contentPane.add(tmp3, BorderLayout.SOUTH);

      setTitle("Format column");
      // Disposing on the window's close button has the same effect as the Close button, because
      // edits were already applied.
      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      // pack() sizes the dialog to its contents first; setResizable(false) then fixes that size.
      pack();
      setResizable(false);
   }

   /**
    * Set whether the position of the text in the Column
    * should be selectable or disabled on the chart.
    * Position the text on the chart is disabled when the
    * chart is split.
    *
    * @param enabled The status of the select text position.
    */
   final void setAlignmentEnabled(final boolean enabled) {
      // Only the enabled state changes; a selected toggle stays selected while disabled, so the
      // stored alignment survives a split and unsplit.
      alignLeftButton.setEnabled(enabled);
      alignCenterButton.setEnabled(enabled);
      alignRightButton.setEnabled(enabled);
   }
}
