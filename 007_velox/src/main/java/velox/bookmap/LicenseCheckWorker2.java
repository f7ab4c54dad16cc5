/*
 * Runs the license check in the background. Then, in done, which SwingWorker runs on the event
 * dispatch thread, it either exits the program or brings the session's menu items and the
 * BuildInfo flags in line with the licensed Features.
 */
package velox.bookmap;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import velox.ib.Book_Trader_Ninja;
import velox.ib.Main;

public final class LicenseCheckWorker2 extends SwingWorker {
  @Override
  public final Object doInBackground() {
    BookMapLaunchDialog.checkLicense(Main.getSession());
    return null;
  }

  @Override
  public final void done() {
    // Without a NinjaTrader license, the user sees a message and the process exits, so the steps
    // below never run.
    if (!Features.isNtLicensed()) {
      JOptionPane.showMessageDialog(Main.getSession(), "Sorry. This license does not support BookMap Live for NinjaTrader.", "Not supported",
          JOptionPane.INFORMATION_MESSAGE);
      System.exit(0);
    }

    Main.getSession().menuBar.recordDataFeedItem.setEnabled(Features.allowRecording);
    Main.getSession().menuBar.listInstrumentsItem.setVisible(AppFlags.optionalFeature);
    // Order recording needs all four conditions. This reads ninjaLicensed before it is reassigned
    // below, so it uses the value from before this check.
    BuildInfo.recordOrders =
        Features.allowOrdersRecording && BuildInfo.ninjaRecording && BuildInfo.ninjaLicensed && ("1".equals(AppSettings.getGeneral2("record_orders")));
    Main.getSession().menuBar.recordOrdersItem.setEnabled(Features.allowOrdersRecording);
    Main.getSession().menuBar.recordOrdersItem.setSelected(BuildInfo.recordOrders);

    Book_Trader_Ninja.startPolling();
    BuildInfo.ninjaLicensed = Features.allowTrading;

    // If recording was on but the license does not allow it, this stops recording, stores "0" for
    // ninja_data_record, and unchecks the menu item.
    if (BuildInfo.ninjaRecording && !Features.allowRecording) {
      BuildInfo.ninjaRecording = false;
      Main.getSession().app.stopRecording();
      AppSettings.setGeneral("ninja_data_record", "0");
      Main.getSession().menuBar.recordDataFeedItem.setSelected(false);
    }
  }
}
