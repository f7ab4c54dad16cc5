/*
 * Holds a decimal number as a long mantissa and an int exponent, worth mantissa × 10^exponent,
 * filled from a BigDecimal, a string or a range of ASCII bytes. The byte parser builds the
 * mantissa digit by digit and lowers the exponent once per fractional digit, holding runs of zeros
 * back until it knows whether they matter. compareTo lines up the two exponents by dividing one
 * mantissa by a power of ten and breaks ties with the remainder. equals rests on compareTo, and
 * hashCode strips trailing zeros so values that compare equal at different exponents hash alike.
 */
package biz.norvomex.util;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Arrays;

/**
 Represents scaled Decimal number where value <code><i>= mantissa * 10</i><sup><i>exponent</i></sup></code>.
 */
public class ScaledDecimal implements Comparable<ScaledDecimal>, Serializable {
    
    /**
     Buffer size large enough for the text form produced by {@link #toString()}.
     */
    public static final int MAX_LEN = 84;
    
    
    private static final long serialVersionUID = 2740485947978270028L;
    /**
     * Results returned by compareTo and tested by equals.
     */
    private static final int HIGHER = 1;
    private static final int EQUAL = 0;
    private static final int LOWER = -1;
    
    private long mantissa;
    /**
     * Power of ten applied to the mantissa; setExponent limits it to -63..63.
     */
    private int exponent;
    
    
    public ScaledDecimal(long mantissa, int exponent) {
        this.mantissa = mantissa;
        setExponent(exponent);
    }
    
    
    public ScaledDecimal(String number) {
        set(number);
    }
    
    
    public ScaledDecimal(BigDecimal bigDecimal) {
        set(bigDecimal);
    }
    
    
    public ScaledDecimal(byte[] buffer, int offset, int length) {
        set(buffer, offset, length);
    }
    
    
    /**
     * Leaves mantissa and exponent at 0, the value zero.
     */
    public ScaledDecimal() {
    }
    
    
    /**
     * The unscaled value becomes the mantissa and the negated scale the exponent, so 12.34
     * (unscaled 1234, scale 2) gives 1234 × 10^-2. longValueExact throws ArithmeticException when
     * the unscaled value does not fit in a long. The mantissa is written before the exponent
     * check, so a scale outside ±63 throws after the mantissa has already changed.
     */
    public void set(BigDecimal bigDecimal) {
        if (bigDecimal == null)
            throw new NullPointerException("bigDecimal == null");
        
        setMantissa(bigDecimal.unscaledValue().longValueExact());
        setExponent(-bigDecimal.scale());
    }
    
    
    public void set(String number) {
        if (number == null)
            throw new NullPointerException("number == null");
        
        set(number.getBytes(), 0, number.length());
    }
    
    
    public void set(byte[] buffer, int offset, int length) {
        if (buffer == null)
            throw new NullPointerException("buffer == null");
        if (offset < 0)
            throw new IllegalArgumentException("offset < 0");
        if (length < 1)
            throw new IllegalArgumentException("length < 1");
        if (offset + length > buffer.length)
            throw new IllegalArgumentException("offset + length > buffer.length");
        
        // Parse number to mantissa and exponent
        final int lastIdx = offset + length - 1;
        int sign = 1;
        long mant = 0;
        int exp = 0;
        // Set by the first dot; a second dot falls through to the NumberFormatException branch.
        boolean afterDot = false;
        // Zeros seen but not yet placed; they are folded in only once a later digit, the dot or
        // the end of input shows whether they are significant.
        int zeroNum = 0;
        for (int idx = offset; idx <= lastIdx; idx++) {
            final byte b = buffer[idx];
            if ('0' == b) {
                zeroNum++;
            }
            else if ('1' <= b && b <= '9') {
                if (zeroNum > 0) {
                    // After the dot the held zeros are fractional digits, so each one both shifts
                    // the mantissa and lowers the exponent: "0.05" reaches the 5 with one held
                    // zero and ends as 5 × 10^-2.
                    if (afterDot) {
                        exp -= zeroNum;
                        while (zeroNum > 0) {
                            mant *= 10;
                            zeroNum--;
                        }
                    }
                    else if (mant > 0) {
                        while (zeroNum > 0) {
                            mant *= 10;
                            zeroNum--;
                        }
                    }
                    else {
                        // Leading zeros before any nonzero digit add nothing and are dropped.
                        zeroNum = 0;
                    }
                }
                
                // Exact arithmetic makes a mantissa beyond the long range throw
                // ArithmeticException instead of wrapping.
                mant = Math.addExact(Math.multiplyExact(mant, 10), b - '0');
                if (afterDot)
                    exp--;
            }
            else if ('.' == b && !afterDot /* the second dot not allowed */) {
                afterDot = true;
                while (zeroNum > 0) {
                    mant *= 10;
                    zeroNum--;
                }
            }
            else if ('-' == b && idx == offset /* only first */) {
                // A sign is accepted only at the first position of the range.
                sign = -1;
            }
            else if ('+' == b && idx == offset /* only first */) {
                // do nothing
            }
            else {
                // The reported index is the position in the whole buffer, not relative to offset.
                throw new NumberFormatException("Unexpected char '" + (char) b + "' at " + idx);
            }
        }
        // Trailing integer zeros are kept ("100" gives 100 × 10^0), but trailing fractional zeros
        // never reach the mantissa, so "1.50" gives 15 × 10^-1.
        if (zeroNum > 0 && !afterDot && mant > 0) {
            while (zeroNum > 0) {
                mant *= 10;
                zeroNum--;
            }
        }
        
        // The fields change only after the whole range has parsed, so a thrown exception leaves
        // the previous value intact.
        mantissa = sign * mant;
        exponent = exp;
    }
    
    
    public int getExponent() {
        return exponent;
    }
    
    
    public long getMantissa() {
        return mantissa;
    }
    
    
    public void setMantissa(long mantissa) {
        this.mantissa = mantissa;
    }
    
    
    public void setExponent(int exponent) {
        if (exponent < -63 || exponent > 63) {
            throw new IllegalArgumentException(
                    "Incorrect value for exponent. " +
                            "Exponent has to be between <-63> and <63>. " +
                            "Value received is <" + exponent + ">"
            );
        }
        this.exponent = exponent;
    }
    
    
    /**
     * Compares by numeric value regardless of scale: equal exponents let the mantissas decide;
     * otherwise one mantissa is cut down to the other's scale.
     */
    @Override
    public int compareTo(ScaledDecimal o) {
        if (o == null)
            throw new NullPointerException("o == null");
        
        int eq;
        final int oExponent = o.exponent;
        final long oMantissa = o.mantissa;
        if (oExponent == exponent) {
            final long eq2 = mantissa - oMantissa;
            return eq2 < 0 ? LOWER : eq2 > 0 ? HIGHER : EQUAL;
        }
        final int expDiff;
        // Exponents more than 18 apart cannot be rescaled inside a long, since 10^19 overflows.
        // The value with the larger exponent then outweighs the other, so its sign alone gives the
        // result.
        eq = ((expDiff = exponent - oExponent) < -18) ?
                oMantissa < 0 ? HIGHER : oMantissa > 0 ? LOWER : Long.signum(mantissa) :
                (expDiff > 18) ?
                        mantissa < 0 ? LOWER : mantissa > 0 ? HIGHER : -Long.signum(oMantissa) :
                        0;
        // Returns when the exponent gap alone decided, or when both mantissas are zero, which are
        // equal at any exponents.
        if (eq != 0 || (mantissa == 0 && oMantissa == 0)) {
            return eq;
        }
        
        // This value has more decimal places, so its mantissa is truncated to the other's scale
        // and compared, and on a tie any remainder decides. For 1.25 (125 × 10^-2) against 1.2 (12
        // × 10^-1), 125 / 10 = 12 ties and the remainder 5 makes this one higher.
        if (expDiff < 0) {
            // this value has more decimal places
            long div = 1;
            // The gap is at most 18 here, so div stays within 10^18 and fits in a long.
            for (int i = 1; i <= -1 * expDiff; i++) {
                div *= 10;
            }
            eq = Long.signum(mantissa / div - oMantissa);
            if (eq != 0) {
                return eq;
            }
            else {
                if (mantissa % div != 0) {
                    // The arithmetic shift yields -1 for a negative mantissa and 0 otherwise, so
                    // the result is -1 or 1: a leftover fraction pushes a negative value lower and
                    // a positive one higher.
                    int sign = (int) ((mantissa & 0x8000000000000000l) >> 63);
                    return 1 * (1 + 2 * sign);
                }
                else {
                    return 0;
                }
            }
        }
        else {
            // Mirror case: the other value has more decimal places, so its mantissa is truncated
            // and the sign of its leftover is negated for this side; 1.2 against 1.25 gives LOWER.
            long div = 1;
            for (int i = 1; i <= expDiff; i++) {
                div *= 10;
            }
            final long eq2 = mantissa - oMantissa / div;
            if (eq2 > 0)
                return HIGHER;
            else if (eq2 < 0)
                return LOWER;
            else if (oMantissa % div != 0) {
                int sign = (int) ((oMantissa & 0x8000000000000000l) >> 63);
                return -1 * (1 + 2 * sign);
            }
            else {
                return EQUAL;
            }
        }
    }
    
    
    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        
        if (!(obj instanceof ScaledDecimal))
            return false;
        
        // Equality is numeric, so 10 × 10^0 equals 1 × 10^1, unlike BigDecimal.equals, which also
        // compares scale.
        return compareTo((ScaledDecimal) obj) == EQUAL;
    }
    
    
    @Override
    public int hashCode() {
        // Trailing zeros are stripped to match equals: 1500 × 10^-3 and 15 × 10^-1 both hash as 15
        // with exponent -1, and every zero hashes with exponent 0.
        long m = mantissa;
        int e = exponent;
        if (m == 0) {
            e = 0;
        }
        else {
            while (m % 10 == 0) {
                m /= 10;
                e++;
            }
        }
        int result = (int) (m ^ (m >>> 32));
        result = 31 * result + e;
        return result;
    }
    
    
    public BigDecimal toBigDecimal() {
        // The exponent becomes a negated scale, so 15 × 10^-1 gives 1.5 and 3 × 10^2 gives scale
        // -2.
        return BigDecimal.valueOf(mantissa, -exponent);
    }
    
    
    /**
     * Builds the text right to left at the end of the buffer, then moves it down to offset and
     * returns its length; bytes after the result up to the buffer's end are left overwritten. Text
     * that would reach below offset throws IndexOutOfBoundsException.
     */
    public int toByteArray(byte[] buffer, int offset) {
        if (buffer == null)
            throw new NullPointerException("buffer == null");
        if (offset < 0)
            throw new IllegalArgumentException("offset < 0");
        if (offset >= buffer.length)
            throw new IllegalArgumentException("offset >= buffer.length");
        
        // Digits are written from the end of the buffer and moved to offset afterwards
        int lastIdx = buffer.length - 1;
        int idx = lastIdx;
        final long val = Math.abs(mantissa);
        long mant = val;
        if (exponent < 0) {
            // pointIdx is where the dot falls: for 15 × 10^-1 in a 10-byte buffer the digits land
            // at 9 and 7 with the dot at 8, giving "1.5".
            int pointIdx = lastIdx + exponent;
            while (true) {
                // Passing below offset is tolerated only on the step that is about to break out of
                // the loop.
                if (idx < offset && !(mant == 0 && pointIdx > idx + 1))
                    throw new IndexOutOfBoundsException();
                
                if (pointIdx == idx) {
                    buffer[idx] = '.';
                }
                else if (mant > 0) {
                    buffer[idx] = (byte) (mant % 10 + '0');
                    
                    mant /= 10;
                }
                else {
                    // Once the mantissa is used up, zeros fill up to the dot plus one before it,
                    // so 5 × 10^-2 prints as "0.05".
                    if (pointIdx > idx + 1) {
                        break;
                    }
                    else {
                        buffer[idx] = '0';
                    }
                }
                idx--;
            }
        }
        else {
            if (exponent > 0) {
                // A positive exponent becomes that many trailing zeros: 3 × 10^2 fills the last
                // two bytes with "00" and writes "3" before them.
                idx = idx - exponent + 1;
                if (idx < offset)
                    throw new IndexOutOfBoundsException();
                
                Arrays.fill(buffer, idx, lastIdx + 1, (byte) '0');
                idx--;
            }
            // The do-while writes at least one digit, so a zero mantissa prints as "0".
            do {
                if (idx < offset)
                    throw new IndexOutOfBoundsException();
                
                buffer[idx] = (byte) (mant % 10 + '0');
                mant /= 10;
                idx--;
            } while (mant != 0);
        }
        if (mantissa < 0) {
            if (idx < offset)
                throw new IndexOutOfBoundsException();
            
            buffer[idx] = '-';
            idx--;
        }
        
        int length = lastIdx - idx;
        System.arraycopy(buffer, idx + 1, buffer, offset, length);
        
        return length;
    }
    
    
    /**
     * Only a positive mantissa loses trailing zeros, raising the exponent for each: 1500 × 10^-3
     * becomes 15 × 10^-1.
     */
    public void normalize() {
        if (mantissa > 0) {
            while (mantissa % 10 == 0) {
                mantissa /= 10;
                exponent++;
            }
        }
    }
    
    
    @Override
    public String toString() {
        final byte[] buffer = new byte[MAX_LEN];
        final int length = toByteArray(buffer, 0);
        return new String(buffer, 0, length);
    }
}
