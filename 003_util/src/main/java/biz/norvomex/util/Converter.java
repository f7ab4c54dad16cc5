package biz.norvomex.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Static helpers converting between numbers and ASCII digits held in byte arrays.
 */
public class Converter {
    /**
     * Overflow guard for parsing. A value above 214748364 cannot take another digit, and at
     * exactly that value the next digit may be at most 7, which keeps the result within
     * Integer.MAX_VALUE.
     */
    private static final int INT_LIMIT = Integer.MAX_VALUE / 10;
    private static final long LONG_LIMIT = Long.MAX_VALUE / 10;

    /**
     * The separator is forced to '.' so the output does not depend on the default locale.
     */
    private static final DecimalFormatSymbols DECIMAL_FORMAT_SYMBOLS = new DecimalFormatSymbols();

    static {
        DECIMAL_FORMAT_SYMBOLS.setDecimalSeparator('.');
    }

    /**
     * Gives at most six fraction digits and drops trailing zeros: 2.0 formats as "2" and 0.1234567
     * as "0.123457".
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.######", DECIMAL_FORMAT_SYMBOLS);

    private static final int BASE = 10;
    private static final int DOUBLE_MAX_LEN = 100;
    private static final char DOUBLE_DECIMAL_SEP = '.';

    private Converter() {
    }

    public static String double2str(double value) {
        return ((DecimalFormat) DECIMAL_FORMAT.clone()).format(value);
    }

    public static int i2str(byte[] buffer, int offset, int value) {
        return long2str(buffer, offset, value);
    }

    public static String i2str(int value) {
        // sign, up to 10 digits and the terminating zero
        byte[] buf = new byte[12];
        int length = i2str(buf, value);
        return new String(buf, 0, length);
    }

    public static int long2str(byte[] buffer, long value) {
        return long2str(buffer, 0, value);
    }

    /**
     * Writes the digits at offset and puts a 0 byte after them; the returned length does not count
     * that byte. -42 writes '-', '4', '2', 0 and returns 3, so the buffer needs length + 1 bytes
     * from offset.
     */
    public static int long2str(byte[] buffer, int offset, long value) {
        if (buffer == null) {
            throw new NullPointerException("buffer == null");
        }
        if (offset < 0) {
            throw new IllegalArgumentException("offset < 0");
        }
        if (offset >= buffer.length) {
            throw new IllegalArgumentException("offset >= buffer.length");
        }

        int oldOffset = offset;

        if (value < 0) {
            buffer[offset++] = '-';
            value = -value;
        }

        int firstDigit = offset;
        // Digits come out least significant first, and the loop below puts them in order.
        do {
            final int digitValue = (int) Math.abs(value % BASE);
            value /= BASE;
            buffer[offset++] = (byte) ((digitValue) + '0');
        }
        while (value != 0);

        // Taken before the terminator is written and before offset is reused for the reversal.
        int length = offset - oldOffset;

        // Now 'reverse' digits
        buffer[offset--] = 0;
        // Swaps from both ends of the digit run. A single digit swaps with itself once, then the
        // loop stops.
        do {
            byte temp = buffer[offset];
            buffer[offset] = buffer[firstDigit];
            buffer[firstDigit] = temp;
            offset--;
        }
        while (++firstDigit < offset);

        return length;
    }

    public static int i2str(byte[] buffer, int value) {
        return i2str(buffer, 0, value);
    }

    /**
     * @param valueLimit     is an upper limit of an integer 'value' (only digits) before its last digit
     *                       is appended. When the value equals the limit, the last digit may not exceed '7'.
     * @param strictChecking if true then exception will be thrown in a case of unexpected symbols.
     *                       Else the unexpected symbols will be ignored.
     * @return obtained integer value.
     */
    private static long str2long(byte[] buffer, int offset, int length,
                                 long valueLimit, boolean strictChecking) {
        // Leading spaces and one optional sign come first, then digits. After the first non-digit,
        // strict mode allows only spaces. Lenient mode ignores the rest, and also an odd first
        // char: "x12" gives 12 and "12 34" gives 12.
        if (buffer == null)
            throw new NullPointerException("buffer == null");

        if ((offset < 0) || (offset + length > buffer.length))
            throw new IllegalArgumentException("(offset < 0) || (offset + length > buffer.length)");

        if (length <= 0)
            throw new IllegalArgumentException("length <= 0");

        if (valueLimit <= 1)
            throw new IllegalArgumentException("valueLimit <= 0");

        final int tailPtr = offset + length;

        boolean hasMinusSign = false;
        long value = 0;
        byte b;
        boolean signPart = true;
        boolean ignorePart = false;

        boolean digitFound = false;

        for (int i = offset; i < tailPtr; ++i) {
            b = buffer[i];

            if (signPart) {
                switch (b) {
                    case ' ':
                        break;
                    case '-':
                        hasMinusSign = true;
                        signPart = false;
                        break;
                    case '+':
                        signPart = false;
                        break;
                    default:
                        signPart = false;
                        if ('0' <= b && b <= '9') {
                            value = b - '0';
                            digitFound = true;
                        } else if (strictChecking) {
                            throwUnexpectedChar(buffer, offset, length, b, i);
                        }
                }
                continue;
            }

            if (ignorePart) {
                if (strictChecking && ' ' != b) {
                    throwUnexpectedChar(buffer, offset, length, b, i);
                }

                continue;

            }

            // IMPORTANT No else if here
            if ('0' <= b && b <= '9') {
                // Checked before multiplying so 10 * value never overflows. Because the last digit
                // is capped at 7, the accepted range is symmetric: "-2147483648" is rejected for
                // int.
                if (value > valueLimit || (value == valueLimit && b > '7')) {
                    throw new NumberFormatException("Max value length exceeded");
                }

                value = 10 * value + (b - '0');
                digitFound = true;
            } else {
                if (strictChecking && ' ' != b) {
                    throwUnexpectedChar(buffer, offset, length, b, i);
                }

                ignorePart = true;
            }
        }

        // A sign or blanks alone, such as "-" or "  ", are rejected.
        if (!digitFound) {
            throw new NumberFormatException("No value found");
        }

        return hasMinusSign ? -value : value;
    }

    private static void throwUnexpectedChar(byte[] buffer, int offset, int length, byte b, int i) {
        throw new NumberFormatException("Unexpected char: '" + (char) b + "' @ " + i +
                " in '" + new String(buffer, offset, length) + "'.");
    }

    /**
     * @param strictChecking if true then exception will be thrown in a case of unexpected symbols.
     *                       Else the unexpected symbols will be ignored.
     * @return obtained integer value.
     */
    public static int str2int(byte[] buffer, int offset, int length, boolean strictChecking) {
        // INT_LIMIT keeps the parsed value within int range, so this cast does not truncate.
        return (int) str2long(buffer, offset, length, INT_LIMIT, strictChecking);
    }

    /**
     * @param strictChecking if true then exception will be thrown in a case of unexpected symbols.
     *                       Else the unexpected symbols will be ignored.
     * @return obtained integer value.
     */
    public static int str2int(String s, boolean strictChecking) {
        if (s == null)
            throw new NullPointerException("s == null");

        // Encodes with the platform default charset.
        final byte[] buffer = s.getBytes();
        return str2int(buffer, 0, buffer.length, strictChecking);
    }

    /**
     * @param strictChecking if true then exception will be thrown in a case of unexpected symbols.
     *                       Else the unexpected symbols will be ignored.
     * @return obtained integer value.
     */
    public static long str2long(byte[] buffer, int offset, int length, boolean strictChecking) {
        return str2long(buffer, offset, length, LONG_LIMIT, strictChecking);
    }

    /**
     * @param strictChecking if true then exception will be thrown in a case of unexpected symbols.
     *                       Else the unexpected symbols will be ignored.
     * @return obtained integer value.
     */
    public static long str2long(String s, boolean strictChecking) {
        if (s == null)
            throw new NullPointerException("s == null");

        final byte[] buffer = s.getBytes();
        return str2long(buffer, 0, buffer.length, strictChecking);
    }
}
