/*
 * Connects the book map to an IQFeed connection and feeds its updates into per-symbol OrderManager
 * instruments. setHost asks for credentials and opens the connection. addSymbol registers an
 * instrument with a NaN tick value, and setTickSize must then configure it exactly once, at which
 * point it is recorded. Depth, quote and trade callbacks look up the instrument by symbol, apply
 * the update with a nanosecond timestamp and pass it to the recorder. startLoader loads the pips
 * table from a local CSV file and then from a download, and each complete row is registered with
 * the connection.
 */
package velox.bookmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JOptionPane;

import velox.common.Utils;

public final class IqFeedProvider
    extends AbstractBookMap
    implements MarketSink
{
    /**
     * Optional local pips table, read by startLoader before the download.
     */
    final File pipsFile = new File(BuildInfo.userDir, "pips.csv");

    private MessageDialog messages;
    /**
     * Set by setHost; subscribe calls it without a null check, so it needs a successful login
     * first.
     */
    SymbolProvider connection;
    /**
     * Serializes the recordInstrument calls made from setTickSize.
     */
    private final Object lock2 = new Object();

    public IqFeedProvider()
    {
        feed = BrokerType.DEFAULT;
    }

    @Override
    public final String getFeedPrefix()
    {
        return "IQFeed";
    }

    @Override
    public final boolean accepts(double value)
    {
        // Prices within 0.000001 of zero count as absent, so quotes and trades with such a price
        // are dropped.
        if (Math.abs(value) > 0.000001D)
            return true;
        return false;
    }

    /**
     * Does nothing for null. The unsubscribe runs on its own thread, and the instrument is removed
     * at once without waiting for that thread.
     */
    private void unsubscribeAndRemove(OrderManager order)
    {
        if (order == null)
            return;
        Thread thread = new Thread(new IqFeedUnsubscribeTask(this, order));
        thread.start();

        removeInstrument(order.accountId);
    }

    @Override
    public final void addSymbol(String symbol, String exchange, String description)
    {
        // A symbol that is already known has its old instrument removed first, so it is replaced
        // rather than duplicated.
        if (instrumentIds.contains(symbol)) {
            removeInstrument(symbol);
        }
        int i = instrumentIds.assignId(symbol);

        OrderManager order = new OrderManager(symbol, i, exchange, description, symbol);
        attach(order);
        // NaN marks the instrument as not yet configured, and setTickSize checks for it.
        order.tickValue = (0.0D / 0.0D);
        order.symbol = order.accountId;

        instruments.put(i, order);

        host.addInstrument(order.accountId);
    }

    @Override
    public final void setTickSize(String symbol, double tickValue, double tickSize)
    {
        // addSymbol must have run for this symbol. A second call for the same instrument finds a
        // non-NaN tick value and throws.
        int i = instrumentIds.findId(symbol);
        OrderManager order = instruments.get(Integer.valueOf(i));
        if (!Double.isNaN(order.tickValue)) {
            throw new RuntimeException("configuring already configured instrument");
        }
        order.tickValue = tickValue;
        order.tickSize = tickSize;
        order.resetStats();
        Logger2.info(new Object[] { "contractDetails", Integer.valueOf(order.instrumentId), order.accountId,
            Double.valueOf(tickValue), Double.valueOf(tickSize) });

        synchronized (lock2) {
            recordInstrument("IQFeed", order, order.tickSize);
        }
    }

    @Override
    public final void clearSymbol(String symbol)
    {
        // Only reports the symbol to the user; no instrument state is changed.
        Logger2.debug("instrument_not_found");
        String s = new StringBuilder("Symbol \"").append(symbol).append("\" not found").toString();
        messages.showMessage(s);
    }

    @Override
    public final void fini()
    {
        Logger2.debug("fini");

        // Closes both the connection and the recorder. setHost also calls this before replacing an
        // existing connection.
        if (connection != null) {
            connection.disconnect();
        }
        closeRecorder();
    }

    @Override
    public final void updateDepth(String symbol, boolean isBid, double price, long size, int level, boolean isLast)
    {
        OrderManager instrument = getInstrument(symbol);

        if (instrument == null)
        {
            Logger2.info(new Object[] { "on_depth_data: unknown instrument: ", symbol });
            return;
        }
        long timestamp = NanoClock.currentNanos();
        // The long size is narrowed to int, keeping only its low 32 bits, and that same int goes
        // to both the book and the recording.
        int intSize = (int)size;
        try
        {
            instrument.applyLevelPrice(timestamp, isBid, price, intSize);
        }
        catch (Exception e) {
            // A failed book update counts as an error against the instrument through reportError.
            // The depth below is still recorded.
            String s = new StringBuilder("book error: ").append(symbol).append(" ").append(isBid).append(" ").append(price).append(" ").append(intSize).toString();
            reportError(instrument.symbol, new Exception(s));
        }

        recordDepth(instrument, isBid, price, intSize);
    }

    @Override
    public final void updateQuote(String symbol, boolean isBuy, double price, long size)
    {
        if (!accepts(price))
            return;
        OrderManager order = getInstrument(symbol);

        if (order == null)
        {
            Logger2.debug(new Object[] { "on_data: unknown instrument: ", symbol });
            return;
        }
        order.updateQuote(NanoClock.currentNanos(), isBuy, price, (int)size);

        // isBuy decides whether the bid or the ask is recorded.
        if (isBuy) {
            recordBid(order);
        } else {
            recordAsk(order);
        }
    }

    @Override
    public final void updateTrade(String symbol, double price, int size, boolean isLast)
    {
        if (!accepts(price))
            return;
        OrderManager instrument = getInstrument(symbol);

        if (instrument == null)
        {
            Logger2.debug(new Object[] { "order_book_reset: unknown instrument: ", symbol });
            return;
        }
        long timestamp = NanoClock.currentNanos();

        // Only trades not flagged isLast reach the instrument's trade handling. Every accepted
        // trade is recorded, with isLast passed as 1 or 0.
        if (!isLast) {
            instrument.onTrade(timestamp, price, size, 0);
        }
        recordTrade(instrument, 0, isLast ? 1 : 0);
    }

    @Override
    public final void setHost(BookMapFrame frame)
    {
        super.setHost(frame);

        // The message dialog is created even for a null frame, before any login is attempted.
        messages = new MessageDialog(frame, 1);

        // Ask for the IQFeed credentials and open the connection
        if (frame != null) {
            if (connection != null) {
                try {
                    // Disconnects and closes the recorder before a new login; a failure here is
                    // only logged.
                    fini();
                } catch (Exception e) {
                    Logger2.error("", e);
                }
            }
            LoginDialog loginDialog = new LoginDialog(frame, "Chartdesk for IQFeed Logon", "IQFeed login:",
                "IQFeed password:", AppSettings.getGeneral2("IQFeedUserName"));
            loginDialog.setVisible(true);
            // Cancelling the login ends the application.
            if (loginDialog.cancelled) {
                try {
                    exitApplication();
                } catch (Exception e) {
                    Logger2.error("", e);
                }
                return;
            }
            // The user name is saved before the connection attempt, so it is stored even if
            // connecting fails.
            AppSettings.setGeneral("IQFeedUserName", loginDialog.getUserName());
            try {
                connection = new IqFeedConnection(this, loginDialog.getUserName(), loginDialog.getPassword());
                frame.setConnected(true);
            } catch (IqFeedConnectionException | IqConnectLaunchException | IqConnectVersionException e) {
                // Only launch and version failures show a dialog, while a connection exception is
                // only logged. All three then exit the application.
                if (e instanceof IqConnectLaunchException) {
                    JOptionPane.showMessageDialog(null,
                        "Cannot start IQConnect. Please install IQFeed Client.\r\nChartdesk will exit now.", "Error",
                        0);
                } else if (e instanceof IqConnectVersionException) {
                    JOptionPane.showMessageDialog(null,
                        "Obsolete IQConnect version. Please, update your IQFeed Client.\r\nChartdesk will exit now.",
                        "Error", 0);
                }
                Logger2.error("", e);
                try {
                    exitApplication();
                } catch (Exception e2) {
                    Logger2.error("", e);
                }
            }
        }
    }

    @Override
    public final void subscribe(String symbol, String exchange, String type)
    {
        // Only the symbol is used; exchange and type are ignored.
        connection.subscribeSymbol(symbol);
    }

    @Override
    public final void unsubscribe(String symbol)
    {
        // An unknown symbol gives null, which unsubscribeAndRemove ignores.
        unsubscribeAndRemove(getInstrument(symbol));
    }

    @Override
    public final void exitApplication()
    {
        Logger2.debug("shut_down");

        if (connection != null)
            connection.disconnect();
        // Ends the JVM, so no code after a call to this method runs.
        System.exit(0);
    }

    @Override
    public final void reportError(String account, Exception exception)
    {
        OrderManager order = getInstrument(account);
        if (order == null) {
            Logger2.debug(new Object[] { "symbol", account, "not found" });
            return;
        }
        // buyCount grows by one for each reported error. Errors one to five are logged as "error
        // #1" to "error #5". The sixth unsubscribes and removes the instrument and tells the user.
        order.buyCount += 1;

        // Too many errors: the instrument is closed
        if (order.buyCount > 5)
        {
            unsubscribeAndRemove(order);

            String s = new StringBuilder("The data of ").append(account).append(" is corrupt (").append(order.buyCount).append(" errors). It needs to be closed.").toString();
            Utils.showMessage(host, s, 2);
            Logger2.error(s, exception);
            return;
        }
        Logger2.error(new StringBuilder("error #").append(order.buyCount).toString(), exception);
    }

    @Override
    public final String formatLabel(String text, double value, int precision)
    {
        return PriceFormatter.format(text, value, precision);
    }

    @Override
    public final void onFeedDisconnected()
    {
        messages.showMessage("Connection to server lost");
    }

    @Override
    public final void onFeedReconnected()
    {
        messages.showMessage("Connection restored");
    }

    @Override
    public final void showSymbolError(String text, boolean modal, boolean modal2)
    {
        Logger2.info(text);

        // Only a modal request blocks, until the message dialog is closed. Otherwise the text is
        // only logged.
        if (modal) {
            try {
                messages.showMessageAndWait(text);
            } catch (InterruptedException e) {
                Logger2.error("", e);
            }
        }
    }

    @Override
    public final void startLoader(boolean flag)
    {
        super.startLoader(flag);

        // The local file is parsed first when it exists and is readable. A read or parse failure
        // is logged, and the download still runs.
        if ((pipsFile.exists()) && (pipsFile.isFile()) && (pipsFile.canRead())) {
            Logger2.debug("Loading local pips data file.");
            try {
                byte[] bytes = Files.readAllBytes(Paths.get(pipsFile.toURI()));
                parsePips(new String(bytes, Charset.forName("UTF-8")));
            }
            catch (Exception e) {
                Logger2.error("Failed to read local pips data file.", e);
            }
        }
        Logger2.debug("Loading remote pips data file.");

        // The download writes into this stream, and PipsDownloadCallback parses it when the
        // download completes.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        FileDownloader downloader = FileDownloader.create("http://data.example/api/v1/pips/pips.csv");
        downloader.download(new PipsDownloadCallback(this, stream), stream);
    }

    /**
     * Reads the CSV using PipsColumn as the columns and hands each cell to a PipsRowListener,
     * which registers each complete row as it ends. Returns false after logging on any exception.
     * Rows completed before the failure stay registered.
     */
    final boolean parsePips(String input)
    {
        PipsColumn[] columns = PipsColumn.values();
        TableReader tr = new TableReader(new StringReader(input), columns);
        try {
            tr.read(",", new PipsRowListener(this));
            return true;
        }
        catch (Exception e) {
            Logger2.info(new Object[] { "Pips data parsing error.", e.getMessage() });
        }
        return false;
    }
}
