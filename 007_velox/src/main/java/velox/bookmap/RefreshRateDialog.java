package velox.bookmap;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

/**
 * A dialog to allow users to change the refresh rate of
 * the screen's chart.
 */
public final class RefreshRateDialog extends BaseDialog {

   final JSpinner spinner;
   private final JButton restoreButton;

   /**
    * Create a new refresh rate dialog.
    *
    * @param owner A JFrame.
    */
   public RefreshRateDialog(final JFrame owner) {
      super(owner, false);
      setTitle("Charts Refresh Rate");

      // The bounds of 8 to 1000 ms match the label text. SpinnerNumberModel throws
      // IllegalArgumentException if activePeriod lies outside them.
      spinner = new JSpinner(new SpinnerNumberModel(AppConfig.ACTIVE_DELAY, 8, 1000, 1));
      // Each value change is applied and saved at once; the dialog has no OK step.
      spinner.addChangeListener(new RefreshRateChangeListener(this));

      restoreButton = new JButton("Restore");
      restoreButton.addActionListener(new RestoreListener(this));

      final JPanel contentPane = (JPanel) getContentPane();
      contentPane.setLayout(new BorderLayout(30, 20));

      final JPanel tmp1 = new JPanel(new BorderLayout(6, 0));
      tmp1.add(new JLabel("Refresh charts every [8-1000]"), BorderLayout.WEST);
      tmp1.add(spinner, BorderLayout.CENTER);
      tmp1.add(new JLabel("milliseconds"), BorderLayout.EAST);
      contentPane.add(tmp1, BorderLayout.CENTER);

      contentPane.add(restoreButton, BorderLayout.EAST);

      ImageIcon icon = null;
      // If the icon cannot be loaded, the note shows without an image instead of failing the
      // dialog.
      try {icon = new ImageIcon(getClass().getClassLoader().getResource("resources/icons/get_info_16.png"));} catch (Exception e) {icon = null;}
      final JLabel note = new JLabel("<html>Increase refresh period if your hardware does not support advanced GPU"
            + "<br>functionality or has low video memory.</html>", icon, SwingConstants.LEADING);
      contentPane.add(note, BorderLayout.SOUTH);

      contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      pack();
      setResizable(false);
   }

   /**
    * Set the period, in milliseconds, between two refreshes
    * of the charts on the screen.
    *
    * @param refreshRate The refresh period in milliseconds.
    */
   public static void setRefreshRate(final int refreshRate) {
      // Both periods are saved to the general settings. For example, 25 gives an active period of
      // 25 and a covered period of 200, while 500 sets both to 500.
      AppConfig.ACTIVE_DELAY = refreshRate;
      // covered charts are refreshed at most every 200 ms
      AppConfig.IDLE_DELAY = Math.max(refreshRate, 200);
      AppSettings.setGeneral("fps.active.speed", String.valueOf(AppConfig.ACTIVE_DELAY));
      AppSettings.setGeneral("fps.covered.speed", String.valueOf(AppConfig.IDLE_DELAY));
   }
}
