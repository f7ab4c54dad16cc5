/*
 * Builds ids from epoch milliseconds, a dash and a per-instance counter; synchronization stops
 * concurrent calls from reusing a counter value.
 */
package biz.norvomex.util;

/**
 * Generates unique ids.
 */
public class GuidGenerator {
    private long counter;

    public synchronized String generate() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(System.currentTimeMillis());
        stringBuilder.append('-');
        stringBuilder.append(counter++);
        return stringBuilder.toString();
    }
}
