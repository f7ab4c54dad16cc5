/*
 * Writes one "timestamp;latency" line per sample to a buffered file named from a base name,
 * System.nanoTime() and a suffix, in a configurable directory. open() must succeed before log()
 * writes anything. Before that, after close(), or while disabled, log() only checks its argument
 * and drops the sample. The name settings are read only when open() builds the file, so changing
 * them later affects the next open. One ByteBuffer is cleared and refilled for every line, so each
 * sample costs no new buffer.
 */
package biz.norvomex.util.log;

import biz.norvomex.util.ByteBuffer;
import biz.norvomex.util.Converter;
import biz.norvomex.util.Timestamp;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LatencyLogger {

    private static final Logger LOG = LoggerFactory.getLogger(LatencyLogger.class);

    private Timestamp timestamp = new Timestamp(TimeZone.getDefault());

    private static final String DEFAULT_DIRECTORY = "." + File.separator;
    private static final String DEFAULT_BASE_NAME = "log";
    private static final String DEFAULT_SUFFIX = "-latency.txt";

    private OutputStream outputStream;

    private ByteBuffer buffer = new ByteBuffer();
    private String directory = DEFAULT_DIRECTORY;
    private String baseName = DEFAULT_BASE_NAME;
    private String suffix = DEFAULT_SUFFIX;
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        if (directory == null) {
            throw new NullPointerException("directory == null");
        }
        this.directory = directory;
    }

    public String getBaseName() {
        return baseName;
    }

    public void setBaseName(String baseName) {
        if (baseName == null) {
            throw new NullPointerException("baseName == null");
        }
        this.baseName = baseName;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        if (suffix == null) {
            throw new NullPointerException("suffix == null");
        }
        this.suffix = suffix;
    }

    /**
     * Does nothing while a stream is already open. If the directory is missing and cannot be
     * created, the error is only logged and the stream stays null, so later log() calls write
     * nothing. A failure to create the file is rethrown as a RuntimeException.
     */
    public void open() {
        if (outputStream == null) {
            try {
                File parentDir = new File(directory);
                LOG.debug("Parent dir: {}", parentDir);
                if (!parentDir.exists() && !parentDir.mkdirs()) {
                    LOG.error("Error creating directory: {}", parentDir);
                } else {
                    File latencyLog = new File(parentDir, generateFileName());
                    LOG.info("Latency log file: {}", latencyLog);
                    outputStream = new BufferedOutputStream(new FileOutputStream(latencyLog));
                }
            } catch (IOException e) {
                String message = "Error opening latency log";
                LOG.error("Error opening latency log", e);
                throw new RuntimeException("Error opening latency log", e);
            }
        }
    }

    /**
     * With the defaults this gives "log-<nanoTime>-latency.txt", so each open() normally starts a
     * new file rather than appending to an old one.
     */
    private String generateFileName() {
        StringBuilder sb = new StringBuilder();
        sb.append(baseName);
        sb.append('-');
        sb.append(System.nanoTime());
        sb.append(suffix);

        return sb.toString();
    }

    public void log(long latency) {
        // This check runs before the enabled and open checks, so a negative value throws even when
        // nothing would be written.
        if (latency < 0) {
            throw new IllegalArgumentException("latency < 0");
        }

        if (enabled && outputStream != null) {
            buffer.clear();
            buffer.append(timestamp.getUtcTimestampBytes(true));
            buffer.append(';');
            // The digits go straight into the backing array at the current end, and the returned
            // count is then added to the buffer length.
            int latencyLength = Converter.long2str(buffer.get(), buffer.length(), latency);
            buffer.incLength(latencyLength);
            buffer.append('\n');

            try {
                buffer.write(outputStream);
            } catch (IOException e) {
                String message = "Error logging latency";
                LOG.error("Error logging latency", e);
                throw new RuntimeException("Error logging latency", e);
            }
        }
    }

    public void close() {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                String message = "Error closing latency log file";
                LOG.error("Error closing latency log file", e);
            } finally {
                // The stream is dropped even if close() fails, so a later open() creates a new
                // file instead of reusing the broken stream.
                outputStream = null;
            }
        }
    }
}
