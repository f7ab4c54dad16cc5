/*
 * Static helpers for byte subarrays, a text dump of the system properties, blocking on console
 * Enter and blank-string checks; the private constructor keeps the class from being instantiated.
 */
package biz.norvomex.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

public class Utils {
    /**
     * Only space and tab, which trimWhiteSpace strips; other control characters stay.
     */
    public static final String WHITE_SPACE = " \t";
    
    private Utils() {
    }
    
    //
    // Methods for working with arrays
    //
    
    public static byte[] subArray(byte[] source, int length) {
        return subArray(source, 0, length);
    }
    
    
    /**
     * Returns source itself, not a copy, when length reaches the source length or the range runs
     * past its end; otherwise copies, so offset 2 and length 3 on 10 bytes yield bytes 2..4.
     */
    public static byte[] subArray(byte[] source, int offset, int length) {
        if (source.length <= length)
            return source;
        if (source.length < offset + length)
            return source;
        
        byte[] newBuffer = new byte[length];
        System.arraycopy(source, offset, newBuffer, 0, length);
        
        return newBuffer;
    }
    
    
    //
    // Output methods
    //
    
    
    public static String systemProperties2String() {
        StringBuilder sb = new StringBuilder();
        
        sb.append("System Properties {\n");
        Properties sysProps = System.getProperties();
        for (Object key : sysProps.keySet()) {
            String keyStr = (String) key;
            sb.append(keyStr).append("='");
            sb.append(sysProps.getProperty(keyStr));
            sb.append("'\n");
        }
        sb.append("}");
        
        return sb.toString();
    }
    
    
    public static void waitForEnter() {
        try {
            // Blocks until one line is read from standard input; an IOException ends the wait
            // silently.
            new BufferedReader(new InputStreamReader(System.in)).readLine();
        }
        catch (IOException e) {
        }
    }
    
    
    public static void waitForEnterToTerminateApp() {
        waitForEnter("\nPress \"Enter\" to terminate the application.\n");
    }
    
    
    public static void waitForEnter(String message) {
        System.out.println(message);
        waitForEnter();
    }
    
    
    public static boolean isStringEmpty(String s) {
        // Null, empty and whitespace-only strings, as String.trim defines whitespace, all count as
        // empty.
        return s == null || s.trim().equals("");
    }
    
    /**
     * value must not be null. Returns the same instance when nothing is stripped; "\t a \n"
     * becomes "a \n" because the newline is not in WHITE_SPACE.
     */
    public static String trimWhiteSpace(String value) {
        int st = 0;
        int len = value.length();
        while ((st < len) && (WHITE_SPACE.indexOf(value.charAt(st)) >= 0)) {
            st++;
        }
        while ((st < len) && (WHITE_SPACE.indexOf(value.charAt(len - 1)) >= 0)) {
            len--;
        }
        return ((st > 0) || (len < value.length())) ? value.substring(st, len) : value;
    }
}
