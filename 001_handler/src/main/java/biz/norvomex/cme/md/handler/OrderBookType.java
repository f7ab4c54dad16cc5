/*
 * Order book kinds, each tied to a fixed integer code.
 */
package biz.norvomex.cme.md.handler;

public enum OrderBookType {

    REGULAR(0),

    IMPLIED(1),

    CONSOLIDATED(2);

    private int value;

    OrderBookType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    /**
     * Linear scan over the constants; an unknown code such as 3 returns null instead of throwing.
     */
    public static OrderBookType forValue(final int value) {
        for (final OrderBookType item : values()) {
            if (item.getValue() == value) {
                return item;
            }
        }
        return null;
    }
}
