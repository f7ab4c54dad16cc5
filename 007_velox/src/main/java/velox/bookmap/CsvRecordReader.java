/*
 * Reads a comma-separated file one data row at a time into a single reused QuoteSnapshot. The
 * constructor skips the header and loads the first row, and the reader closes itself at end of
 * input. Callers check hasNext, read current, then call readNext.
 */
package velox.bookmap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

final class CsvRecordReader {
    QuoteSnapshot current = new QuoteSnapshot();
    final BufferedReader reader;
    
    private long baseTime;
    
    CsvRecordReader(File f, long baseTime) throws IOException {
        this.baseTime = baseTime;
        reader = new BufferedReader(new FileReader(f));
        try {
            // skip header
            reader.readLine();
            readNext();
        } catch (IOException | RuntimeException e) {
            // Closing here before the rethrow keeps the file handle from leaking when the first
            // row fails to read or parse.
            try {
                reader.close();
            } catch (IOException closeError) {
                e.addSuppressed(closeError);
            }
            throw e;
        }
    }
    
    void readNext() throws IOException {
        String line = reader.readLine();
        // A blank line ends input just as end of file does.
        if (line == null || line.isEmpty()) {
            this.current = null;
            reader.close();
        } else {
            // The same snapshot object is overwritten for each row, so values from an earlier row
            // must be copied before this runs. Example: column 0 of 5 gives lastTime = baseTime +
            // 5,000,000.
            String[] tokens = line.split(",");
            
            current.lastTime = baseTime + 1000000L * Long.parseLong(tokens[0]);
            current.text = tokens[1];
            current.lastPriceTime = Long.parseLong(tokens[2]);
            current.side = tokens[3].charAt(0);
            current.bidSize = Integer.parseInt(tokens[4]);
            current.askSize = Integer.parseInt(tokens[5]) / 100;
        }
    }

    final boolean hasNext() {
        return current != null;
    }
}
