/*
 * Wraps a RandomAccessFile in a C-style file API. The two-argument constructor or open sets the
 * stream, path and open flag; reads, seeks and writes then go straight to that stream, and close
 * releases it once. Most I/O failures become either sentinel results (-1, null, or true for end of
 * file) or RuntimeExceptions that carry the path, so callers must follow each method's convention.
 * The static helpers check, remove and rename paths on disk without an open stream.
 */
package biz.norvomex.util;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.SyncFailedException;

public class File {

    public static final int SEEK_SET = -1;
    public static final int SEEK_CUR = 0;
    public static final int SEEK_END = 1;
    /**
     * A regex character class of the characters that ensureCanonicalName replaces: dot, colon,
     * angle brackets and at sign.
     */
    private static final String UNSAFE_CHARACTERS = "[\\.\\:\\<\\>\\@]";
    /**
     * Matches the -1 that RandomAccessFile.read returns at the end of the stream.
     */
    private static final int EOF = -1;
    /**
     * True until a stream is opened and again after close, which makes a repeated close do
     * nothing.
     */
    private boolean closed_;
    private RandomAccessFile istream_;
    private String path_;

    public File() {
        closed_ = true;
        istream_ = null;
    }

    /**
     * Shares the same RandomAccessFile instead of opening a new one. Reads and seeks through
     * either object move one file pointer, and closing one closes the stream for both while the
     * other's flag stays false.
     */
    public File(File file) {
        closed_ = file.closed_;
        istream_ = file.istream_;
        path_ = file.path_;
    }

    /**
     * Any IOException, including a missing file in read mode, becomes a RuntimeException. The flag
     * and path are set only after the stream has opened.
     */
    public File(String filePath, String mode) {
        try {
            java.io.File file = new java.io.File(filePath);
            istream_ = new RandomAccessFile(file, mode);
            closed_ = false;
            path_ = filePath;
        } catch (IOException e) {
            throw new RuntimeException("File(" + filePath + ", " + mode + ") " +
                    "failed - cannot open the file: " + e.toString());
        }
    }

    public void close() {
        if (closed_) {
            return;
        }
        try {
            istream_.close();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        closed_ = true;
    }

    public long length() throws IOException {
        return istream_.length();
    }

    public boolean endOfFile() {
        try {
            // Reports the end once the pointer reaches the length; an I/O error also reports the
            // end so that read loops stop.
            return istream_.length() == istream_.getFilePointer();
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Example: "a.b@c" becomes "a_b_c".
     */
    public static String ensureCanonicalName(String fileName) {
        return fileName.replaceAll(UNSAFE_CHARACTERS, "_");
    }

    public static boolean exist(String path) {
        return new java.io.File(path).exists();
    }

    public String path() {
        return path_;
    }

    /**
     * Returns the byte as 0..255, or -1 at the end of the file or on an error, and the two cases
     * cannot be told apart.
     */
    public int getc() {
        try {
            return istream_.read();
        } catch (IOException e) {
            return EOF;
        }
    }

    /**
     * The separator byte is consumed but not appended, and each byte maps to the char with the
     * same value 0..255. At the end of the file the builder may be left unchanged.
     */
    public void getLine(StringBuilder stringBuilder, int separator) throws IOException {
        int c;
        while (EOF != (c = istream_.read()) && separator != c) {
            stringBuilder.append((char) c);
        }
    }

    public String getLine(int separator) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        getLine(stringBuilder, separator);
        return stringBuilder.toString();
    }

    public void getLine(StringBuilder stringBuilder, int separator, int separator2) throws IOException {
        int c;
        while (EOF != (c = istream_.read()) && separator != c && separator2 != c) {
            stringBuilder.append((char) c);
        }
    }

    public String getLine(int separator, int separator2) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        getLine(stringBuilder, separator, separator2);
        return stringBuilder.toString();
    }

    public byte[] gets(byte[] string, int offeset, int maxCount) {
        try {
            istream_.read(string, offeset, maxCount);
            return string;
        } catch (IOException e) {
            return null;
        }
    }

    public String gets(int maxLength) {
        byte[] buffer = new byte[maxLength];
        try {
            final int res = istream_.read(buffer, 0, maxLength);
            // End of file (-1) and a zero-length request both give null.
            if (res <= 0) {
                return null;
            }
            return new String(buffer, 0, res);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Skips up to nSymbols bytes, stopping after it consumes the delimiter or at the end of the
     * file. ignore(n) passes EOF as the delimiter, so only the count or the end stops it.
     */
    public void ignore(int nSymbols, int delimiter) {
        for (int i = 0; i < nSymbols; i++) {
            int c = getc();
            if (delimiter == c || EOF == c) {
                break;
            }
        }
    }

    public void ignore(int nSymbols) {
        ignore(nSymbols, EOF);
    }

    public static boolean isAbsolutePath(String path) {
        return new java.io.File(path).isAbsolute();
    }

    /**
     * Forces written data to the device through the descriptor. A failed sync is ignored, while
     * errors from getFD still propagate.
     */
    public void flush() throws IOException {
        FileDescriptor descriptor = istream_.getFD();
        try {
            descriptor.sync();
        } catch (SyncFailedException e) {
            //Don't do anything
        }
    }

    /**
     * Unlike the constructor, a missing or unopenable file gives false instead of an exception.
     */
    public boolean open(String filePath, String mode) {
        try {
            istream_ = new RandomAccessFile(filePath, mode);
            closed_ = false;
            path_ = filePath;
        } catch (FileNotFoundException ex) {
            return false;
        }
        return true;
    }


    public int read(byte[] buffer, long bufferLength) {
        try {
            return istream_.read(buffer, 0, (int) bufferLength);
        } catch (IOException e) {
            return -1;
        }
    }

    public static void remove(String fileName) {
        if (!new java.io.File(fileName).delete()) {
            throw new RuntimeException("File::remove(" + fileName + ") failed");
        }
    }


    /**
     * Every failure, including the checks' own RuntimeExceptions, is wrapped again into one
     * message that names both files.
     */
    public static void rename(String oldFileName, String newFileName) {
        try {
            java.io.File oldFile = new java.io.File(oldFileName);
            if (!oldFile.exists()) {
                throw new RuntimeException("Cannot find " + oldFileName);
            }

            java.io.File newFile = new java.io.File(newFileName);
            if (newFile.exists()) {
                throw new RuntimeException("File " + newFileName + " already exist");
            }

            if (!oldFile.renameTo(newFile)) {
                throw new RuntimeException("renameTo returned 'false'");
            }
        } catch (Exception ex) {
            throw new RuntimeException("Cannot rename " + oldFileName +
                    " into " + newFileName + " : " + ex.toString());
        }
    }

    /**
     * SEEK_END measures offset back from the end, so seek(10, SEEK_END) lands 10 bytes before the
     * length. An unknown origin leaves the pointer where it is.
     */
    public void seek(long offset, int origin) {
        try {
            switch (origin) {
                case SEEK_SET:
                    istream_.seek(offset);
                    break;
                case SEEK_CUR:
                    istream_.seek(istream_.getFilePointer() + offset);
                    break;
                case SEEK_END:
                    istream_.seek(istream_.length() - offset);
                    break;
            }
        } catch (IOException e) {
            throw new RuntimeException("File::seek(" + offset + ", " + origin + ") failed: " + e.toString());
        }
    }

    public long tell() {
        try {
            return istream_.getFilePointer();
        } catch (IOException e) {
            throw new RuntimeException("File::tell() failed");
        }
    }

    public void write(byte value) {
        try {
            istream_.write(value);
        } catch (IOException e) {
            throw new RuntimeException("Write to file " + path_ + " failed: " + e.toString());
        }
    }

    public void write(byte[] buf) {
        try {
            istream_.write(buf);
        } catch (IOException e) {
            throw new RuntimeException("Write to file " + path_ + " failed: " + e.toString());
        }
    }


    public void write(ByteBuffer value) {
        try {
            istream_.write(value.get(), 0, value.size());
        } catch (IOException e) {
            throw new RuntimeException("Write to file " + path_ + " failed: " + e.toString());
        }
    }

    /**
     * writeBytes writes only the low 8 bits of each char.
     */
    public void write(String value) {
        try {
            istream_.writeBytes(value);
        } catch (IOException e) {
            throw new RuntimeException("Write to file " + path_ + " failed: " + e.toString());
        }
    }

    public RandomAccessFile getImplementation() {
        return istream_;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("File{");
        sb.append("'").append(path_).append("'");
        sb.append('}');
        return sb.toString();
    }


}
