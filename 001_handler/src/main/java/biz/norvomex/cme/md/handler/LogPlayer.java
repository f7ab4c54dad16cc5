/*
 * Replays packets recorded in text log files to handlers registered per source id, on a daemon
 * thread. readNextPacket walks the configured logs line by line to the next line holding a Packet
 * [ marker. From that line it takes the source id, the Base64 packet bytes and the receiving
 * timestamp. run then passes the packet to the matching handler and pauses if asked. The listener
 * hears once, either when all logs are consumed or on the first exception, and then the thread
 * ends. Register handlers before start, since the map is read from the player thread without
 * locking.
 */
package biz.norvomex.cme.md.handler;

import biz.norvomex.cme.md.handler.event.ErrorEventArgs;
import biz.norvomex.cme.md.handler.event.ReplayListener;
import biz.norvomex.cme.sbe.MessageSchema;
import biz.norvomex.cme.sbe.TemplateNotFoundException;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class LogPlayer extends EventSource implements Runnable {

    private static final Logger LOG = LoggerFactory.getLogger(CmeMdHandler.class);

    /**
     * Keys are lowercased here and again at lookup, so source ids match regardless of case.
     */
    private HashMap<String, FeedGroup.PacketHandler> handlers = new HashMap<String, FeedGroup.PacketHandler>();

    private ReplayOptions options;

    /**
     * Index of the next log to open; it only moves forward, so one replay passes through the list
     * once.
     */
    private int logIndex;

    private BufferedReader reader;

    private String currentFile;

    /**
     * Both flags are set by start and cleared as shown; the loop in run checks stopRequested once
     * before each packet.
     */
    private volatile boolean running = false;
    private volatile boolean stopRequested = true;
    private Thread thread;

    private MessageSchema schema;

    private final Base64 base64 = new Base64();

    private final ReplayListener listener;

    /**
     * Format tried first for every timestamp; parseTimestampWithFallbacks replaces it with the
     * alternative that last succeeded.
     */
    private SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSSSSS");
    /**
     * Alternatives are tried in this order; the first one repeats the initial format.
     */
    private SimpleDateFormat[] timestampFormats;

    public LogPlayer(final ReplayOptions options,
                     final String channelId,
                     final MessageSchema schema,
                     final ReplayListener listener) {
        super("LogPlayer", channelId);

        this.listener = listener;

        this.options = options;
        this.schema = schema;

        //alternative formats
        timestampFormats = new SimpleDateFormat[4];
        timestampFormats[0] = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSSSSS");
        timestampFormats[1] = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        timestampFormats[2] = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSSSSSS");
        timestampFormats[3] = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");
    }

    public final void registerHandler(final String sourceId, final FeedGroup.PacketHandler handler) {
        handlers.put(sourceId.toLowerCase(), handler);
    }

    /**
     * running is set before the thread starts, so a second start call cannot launch a second
     * thread.
     */
    public final void start() {
        if (!running) {
            running = true;
            stopRequested = false;
            thread = new Thread(this);
            thread.setDaemon(true);
            thread.start();
        }
    }

    /**
     * The flag is checked only between packets, so this returns after the current handler call and
     * pause finish. If the waiting thread is interrupted, the player thread is interrupted
     * instead.
     */
    public final void stop() {
        try {
            if (running) {
                stopRequested = true;
                thread.join();
            }
        } catch (InterruptedException ex) {
            thread.interrupt();
        }
    }

    public final void close() {
        try {
            stop();
            if (reader != null) {
                reader.close();
                reader = null;
            }
        } catch (IOException ex) {
        }
    }

    @Override
    public final void run() {

        running = true;

        try {
            while (!stopRequested) {

                final Holder<ReceivedPacket> packet = new Holder<ReceivedPacket>(null);
                final Holder<String> sourceId = new Holder<String>(null);

                // Packets from sources without a handler are dropped and cause no pause.
                if (readNextPacket(sourceId, packet)) {
                    if (handlers.containsKey(sourceId.value.toLowerCase())) {
                        final FeedGroup.PacketHandler handler = handlers.get(sourceId.value.toLowerCase());
                        final Holder<Boolean> suppressExceptionReporting = new Holder<Boolean>(false);
                        handler.handlePacket(packet.value, suppressExceptionReporting);
                        // The delay is in milliseconds, as Thread.sleep takes it.
                        if (options.getDelayBetweenMessages() > 0) {
                            Thread.sleep(options.getDelayBetweenMessages());
                        }
                    }
                }
                else {

                    if (listener != null) {
                        listener.onReplayFinished();
                    }
                    break;
                }
            }
        } catch (Exception ex) {

            // Any failure, a handler exception or an unparsable line alike, stops the replay and
            // is reported once.
            if (listener != null) {
                listener.onReplayError(new ErrorEventArgs(getChannelId(), ex));
            }
        }

        // Cleared on both the finished path and the error path, so start can launch a new thread
        // afterwards.
        running = false;
    }

    private boolean readNextPacket(final Holder<String> sourceId, final Holder<ReceivedPacket> packet)
            throws IOException, ParseException, TemplateNotFoundException {

        String str = null;
        int packetStartPosition = -1;

        // Repeats until a line containing the marker is found; lines without it are skipped.
        while (-1 == packetStartPosition) {

            // Opens the next log when no reader is open or it has nothing ready. A log that cannot
            // be opened is logged and skipped, and running out of logs returns false.
            while (reader == null || !reader.ready()) {
                if (reader != null) {
                    reader.close();
                    reader = null;
                }
                if (logIndex >= options.getLogs().size()) {
                    return false;
                }
                try {
                    currentFile = (String) options.getLogs().get(logIndex++);
                    reader = new BufferedReader(
                            new InputStreamReader(new DataInputStream(new FileInputStream(currentFile))));
                } catch (Exception ex) {
                    LOG.error("{} Cannot open log file '{}' for replay: {}", toString(), currentFile, ex);
                }
            }

            if ((str = reader.readLine()) != null) {
                packetStartPosition = str.indexOf("Packet [");
            }
            else {
                // End of this log: dropping the reader makes the inner loop open the next one.
                reader.close();
                reader = null;
            }
        }

        // The id ends at the last colon before the marker. For ts|lvl|FeedA: Packet [xyz], the
        // marker is at 14 and the colon at 12; searching from 7 finds '|' at 6, which gives FeedA.
        int endIndex = str.lastIndexOf(':', packetStartPosition - 1);
        if (-1 != endIndex) {

            // The search starts five characters before the colon, so an id is cut cleanly only if
            // it has at least four characters.
            int startIndex = str.lastIndexOf('|', endIndex - 5);
            if (-1 == startIndex) {
                startIndex = str.lastIndexOf(' ', endIndex - 5);
            }

            if (-1 != startIndex) {
                sourceId.value = str.substring(startIndex + 1, endIndex).trim();
            }
        }

        if (sourceId.value == null) {
            sourceId.value = "";
        }
        // A missing id is only logged. The packet is still returned under the empty id and reaches
        // a handler only if one was registered for it.
        if (sourceId.value.length() == 0) {
            LOG.error("{} Cannot find data source id (log entry = '" + str + "').", this.toString());
        }

        // Skips the eight characters of the marker text to reach the Base64 data.
        int startIndex = packetStartPosition + 8;
        int endIndex2 = str.indexOf(']', startIndex);

        if (-1 == endIndex2) {
            LOG.error("{} Cannot find end of packet data (log entry = '" + str + "').", this.toString());
            sourceId.value = null;
            // After a line with no closing bracket, recurses to the next marked line; each such
            // line in a row adds a stack frame.
            return readNextPacket(sourceId, packet);
        }

        String packetData = str.substring(startIndex, endIndex2);

        byte[] data = base64.decode(packetData);

        ReceivedPacket received = new ReceivedPacket(data, FeedType.UNKNOWN, schema);

        packet.value = received;

        try {
            // The timestamp is the text before the first '|', or before the first space if there
            // is no '|'.
            int timestampEndIndex = str.indexOf('|');
            if (-1 == timestampEndIndex) {
                timestampEndIndex = str.indexOf(' ');
            }

            if (-1 != timestampEndIndex) {

                String timestampStr = str.substring(0, timestampEndIndex);

                int dotPosition = timestampStr.lastIndexOf('.');

                // A fractional part is required; without a dot the packet keeps no receiving
                // timestamp.
                if (dotPosition > 0) {

                    timestampStr = timestampStr.substring(0, dotPosition + 1)
                            + timestampStr.substring(dotPosition + 1);

                    // Keeps at most 3 fraction digits, e.g. "12.123456789" becomes "12.123".
                    if (timestampStr.length() > (dotPosition + 1 + 3)) {
                        timestampStr = timestampStr.substring(0, dotPosition + 1 + 3);
                    }

                    long timestamp = parseTimestamp(timestampStr);

                    // A timestamp that no format accepts only causes a warning; the packet is
                    // returned either way.
                    if (timestamp != -1) {
                        received.setReceivingTimestamp(timestamp);
                    }
                    else {
                        LOG.warn("{} Cannot extract packet receiving timestamp (log entry = '{}').", toString(), str);
                    }
                }
                else {
                    LOG.warn("{} Cannot extract packet receiving timestamp (log entry = '{}').", toString(), str);
                }
            }
            else {
                LOG.warn("{} Cannot extract packet receiving timestamp (log entry = '{}').", toString(), str);
            }
        } catch (Exception ex) {
            LOG.warn("{} Cannot extract packet receiving timestamp (log entry = '{}').", toString(), str);
        }

        return true;
    }

    /**
     * Returns nanoseconds through TimeUtil.millisToNanos, or -1 when no format matches.
     */
    private long parseTimestamp(final String str) {
        try {
            return TimeUtil.millisToNanos(timestampFormat.parse(str).getTime());
        } catch (Exception ex) {
            return parseTimestampWithFallbacks(str);
        }
    }

    /**
     * The first format that parses becomes the primary, so later lines written the same way parse
     * on the first try.
     */
    private long parseTimestampWithFallbacks(final String str) {
        for (final SimpleDateFormat dateFormat : timestampFormats) {
            try {
                long millis = dateFormat.parse(str).getTime();
                timestampFormat = dateFormat;
                return TimeUtil.millisToNanos(millis);
            } catch (Exception ex) {
            }
        }
        return -1;
    }
}
