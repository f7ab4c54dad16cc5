package velox.bookmap;

import java.awt.FileDialog;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import biz.norvomex.cme.md.handler.BooksMaintenanceOptions;
import biz.norvomex.cme.md.handler.CmeMdHandler;
import biz.norvomex.cme.md.handler.LicenseException;
import biz.norvomex.cme.md.handler.ReplayOptions;

/**
 * Replays exchange packet logs through the market-data handler. The user picks a market-data
 * config (its first lines hold "channelId=NNN,"); the packet logs are the *.log files beside it,
 * in name order. The handler's channel configuration (config.xml), SBE templates
 * (templates_FixBinary.xml) and License folder are in nanotickDir. Book and trade events reach
 * the instruments through OrderBookListener.
 */
public class NanotickFeedOpener extends FeedReplay {

  /** Folder of the market-data handler, beside the user folders (Feeds, Logs). */
  static String nanotickDir = new File(BuildInfo.getAppRoot(), "Nanotick").getPath();

  JFrame window;
  MdSessionConfig session;

  @Override
  public void setFrame(final JFrame frame) {
    window = frame;
    FileDialog fileDialog = new FileDialog(host, "Select market data config...", FileDialog.LOAD);
    fileDialog.setDirectory(nanotickDir);
    fileDialog.setVisible(true);
    if (fileDialog.getFile() == null) {
      return;
    }
    try {
      open(new File(fileDialog.getDirectory(), fileDialog.getFile()).getPath());
    } catch (LicenseException e) {
      Logger2.error("Nanotick", e);
      JOptionPane.showMessageDialog(host, e.getMessage(), "Nanotick", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Reads the market-data config, builds the handler for its channel and starts the replay.
   */
  void open(final String mdConfig) throws LicenseException {
    fini();
    currentTime = 0;
    session = new MdSessionConfig(mdConfig, this);
    session.handler = new CmeMdHandler(session.channelId);
    start(session);
  }

  /**
   * Registers the book listener and starts the handler's log replay.
   */
  void start(final MdSessionConfig session) {
    CmeMdHandler handler = session.handler;
    handler.setChannelConfigurationFile(new File(nanotickDir, "config.xml").getPath());
    handler.setTemplateFile(new File(nanotickDir, "templates_FixBinary.xml").getPath());
    OrderBookListener listener = new OrderBookListener(this);
    handler.registerSecurityDefinitionListener(listener);
    handler.registerRegularBookChangedListener(listener);
    handler.registerTradeListener(listener);
    handler.registerSecurityStatusListener(listener);
    handler.registerMessageProcessingListener(listener);
    handler.registerLogReplayListener(listener);

    File[] files = new File(session.configPath).getAbsoluteFile().getParentFile().listFiles();
    List<String> logs = new ArrayList<String>();
    if (files != null) {
      Arrays.sort(files);
      for (File f : files) {
        if (f.getName().endsWith(".log")) {
          logs.add(f.getPath());
        }
      }
    }
    replaying = true;
    disconnect();
    host.setConnected(true);
    ((ReplayWindow) host).setFileOpen(true);
    handler.start(BooksMaintenanceOptions.REGULAR_BOOKS_ONLY, new ReplayOptions(logs, 0));
  }

  /**
   * The handler creates OrderBookListener's instruments; here they are joined to this model.
   */
  void addInstrument(final OrderManager instrument) {
    attach(instrument);
  }

  @Override
  public void fini() {
    if (session != null && session.handler != null) {
      try {
        session.handler.stop();
      } catch (InterruptedException e) {
        Logger2.error("handler stop", e);
      }
    }
    super.fini();
  }
}
