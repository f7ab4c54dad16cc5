package biz.norvomex.util.settings;

import biz.norvomex.util.File;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This class is responsible for storing settings into the file.
 *
 * <br/>1) The elements are separated with the '\n' character.
 * <br/>2) The key is separated from the value with the '=' character.
 * <br/>3) The method close must be invoked to successful saving of the data.
 * <br/>4) The element can be commented out through the hash char (i.e. # ...)
 * <br/>5) The empty lines and the comments are skipped during loading.
 *
 *
 * A sample of the file content is bellow:
 * <pre><code>
 * # this is the comment.
 * key = value
 * </code></pre>
 */
public class FileBasedSettings extends Settings {

    /**
     * This class is responsible for keeping info about the value. This info
     * is taken into account during saving changes.
     */
    class ValuePtr {

        /**
         * Marks an entry made by set() that has not been written yet; save(key, item) replaces it
         * with the real offset of the value.
         */
        static final long INVALID_POSITION = -1;

        /**
         * The position of the value in the file.
         */
        long position_;

        /**
         * The future value of this item.
         */
        String value_;

        /**
         * The main values are passed during creation.
         *
         * @param value - is value of the setting option.
         * @param position - is position in the stream.
         */
        public ValuePtr(String value, long position) {
            value_ = value;
            position_ = position;
        }
    }

    /**
     * Guards close() so the final rewrite and the stream close run only once.
     */
    private boolean closed_;

    private File stream_;

    /**
     * Maps each key to its ValuePtr. A HashMap has no defined iteration order, so a full rewrite
     * may store the lines in a different order from the one they were loaded in.
     */
    private Map map_ = new HashMap();

    /**
     * Offset where the next new key is appended; after a full rewrite it is the end of the written
     * entries.
     */
    private long freePsn_;

    /**
     * Create class instant with given stream.
     *
     * @param stream the stream where settings are taken from
     */
    public FileBasedSettings(File stream) {
        stream_ = stream;
        freePsn_ = 0;
        closed_ = false;
    }

    /**
     * Get stream for this settings
     **/
    public File getStream() {
        return stream_;
    }

    /**
     * Forces any buffered output bytes to be written out.
     *
     * @throws java.io.IOException  - in the case if the errors during the save are occurred.
     */
    public void flush() throws IOException {
        stream_.flush();
    }

    /**
     * Close the file and associated resources
     *
     * @throws java.io.IOException  - in the case if the errors during the save are occurred.
     */
    public void close() throws IOException {
        if (closed_) {
            return;
        }

        // Set before saving, so a second close() returns at once even if this save threw.
        closed_ = true;
        try {
            save(true);
        } finally {
            stream_.close();
        }
    }

    /**
     * Get the string value of the given key.
     *
     * @param key  the key of value
     * @return the retrieved value.
     */
    @Override
    protected String get(String key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }
        // An unknown key yields null.
        ValuePtr value = (ValuePtr) map_.get(key);
        String result = null;

        if (value != null) {
            result = value.value_;
        }

        return result;
    }

    /**
     * Set the string value for given key.
     *
     * @param key  the key of value.
     * @param value value to set.
     * @param flush - if true then the data immediately will be synchronised with the file.
     */
    @Override
    protected void set(String key, String value, boolean flush) throws IOException {
        if (key == null) {
            throw new NullPointerException("key == null");
        }
        ValuePtr oldValue = (ValuePtr) map_.get(key);

        if (oldValue != null) {
            // Equal length keeps every later byte at its offset, so the value is overwritten in
            // place; any other length would shift later entries, so the whole file is rewritten.
            if (value.length() == oldValue.value_.length()) {

                // just change the value.
                stream_.seek(oldValue.position_, -1);
                stream_.write(value);

                if (flush) {
                    stream_.flush();
                }

                oldValue.value_ = value;
            } else {
                oldValue.value_ = value;
                // The new value is stored first because the rewrite reads the values from the map.
                save(flush);
            }
        }
        else {
            // The real position is filled in by save(key, newValue) once the value is written.
            ValuePtr newValue = new ValuePtr(value, ValuePtr.INVALID_POSITION);
            map_.put(key, newValue);
            stream_.seek(freePsn_, -1);
            save(key, newValue);

            if (flush) {
               stream_.flush();
            }

           // Moves past the appended line so the next new key follows it.
           freePsn_ = stream_.tell();
        }
    }

    /**
     * Save setting entry into the file. The position must be set before the invocation.
     *
     * @param key - the name of the option to write in the stream.
     */
    private void save(final String key, ValuePtr item) {
        stream_.write(key);
        stream_.write((byte) '=');
        // Recorded after the '=' so later same-length updates can write the value directly.
        // Example: key "ab" written at offset 10 takes 10 to 12 with its '=', so the position is
        // 13.
        item.position_ = stream_.tell();
        stream_.write(item.value_);
        stream_.write((byte) '\n');
    }

    /**
     * Syncronise the opt structure with the file.
     *
     * @param flush - if true then data will be flushed into the file.
     * @throws java.io.IOException  - in the case if the problem with I/O operation occurs.
     */
    private void save(boolean flush) throws IOException {
        // Every entry is rewritten from offset 0; lines not held in the map, such as comments, are
        // overwritten.
        stream_.seek(0, -1);

        final Set set = map_.entrySet();
        for (final Iterator it = set.iterator(); it.hasNext();) {

            final Map.Entry entry = (Map.Entry) it.next();
            final String key = (String) entry.getKey();

            save(key, (ValuePtr) entry.getValue());
        }

        freePsn_ = stream_.tell();

        // The offset reached here is taken as the end of the existing content.
        stream_.seek(0, 1);
        final long endPsn = stream_.tell();

        // check for a need to put whitespace characters in to the free space.
        if (freePsn_ != endPsn) {
            // A shorter rewrite leaves old bytes past freePsn_, and they are blanked with spaces.
            // Example: entries now end at 100 and the content ended at 120, so 20 spaces go to 100
            // to 119.
            stream_.seek(freePsn_, -1);
            final int TOTAL_VALUE = (int)(endPsn - freePsn_);
            for(int i = 0; i < TOTAL_VALUE; ++i) {
                stream_.write((byte) ' ');
            }
        }

        if (flush) {
            stream_.flush();
        }
    }

   /**
    * Load settings from the file.
    *
    * @throws java.io.IOException when errors occurred.
    */
    public void load() throws IOException {
       // Reading stops at the end of the file.
       stream_.seek(0, -1);
       long startOfLinePsn = 0L;
       String line;
       while (!stream_.endOfFile()) {
          startOfLinePsn = stream_.tell();
          line = stream_.getLine('\n');

          // empty lines and comments are omitted.
           if(line.length() == 0 || (line.charAt(0) == '#') || "".equals(line.trim())) {
              continue;
           }

           // search the position of the '=' char in the string.

          int endOfKey = line.indexOf('=');

           // A line without '=' is rejected rather than skipped.
           if (endOfKey == -1) {
               throw new RuntimeException("Invalid setting line: '" + line + "', cannot find a separator (' ', '=' or '\t')");
           }

           // Only the first '=' splits the line, so a value may itself contain '='; key and value
           // are both trimmed.
           String key = line.substring(0, endOfKey).trim();
           int startOfValue = endOfKey + 1;
           String value = line.substring(startOfValue, line.length()).trim();
           // Value offset is the line start plus the index of the trimmed value. Example:
           // "key=value" starting at offset 40 gives 40 + 4 = 44.
           ValuePtr entry = new ValuePtr(value, (startOfLinePsn + line.indexOf(value, startOfValue)));
           // put returns the previous entry, so a non-null result means the key appeared twice.
           entry = (ValuePtr) map_.put(key, entry);
          if (entry != null) {
              throw new RuntimeException("Invalid setting line: '" + line + "', the key '" + key + "' has been set earlier.");
          }
       }
       // New keys are appended after the loaded content.
       freePsn_ = stream_.tell();
   }
}
