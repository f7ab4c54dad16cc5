package biz.norvomex.cme.md.handler;

/**
* Type of TradeUpdateAction values.
*/
public enum TradeUpdateAction {

    NEW_TRADE(0, "0"),
    DELETE_TRADE(2, "2"),
    UNSPECIFIED(100, "100");

    private TradeUpdateAction(int intValue, String stringValue) {
        _intValue = intValue;
        _stringValue = stringValue;
    }
    
    private int _intValue;

    /**
     * Underlying integer object assigned to the enumeration value.
     */
    public final int getIntValue() {
        return _intValue;
    }

    private String _stringValue;

    /**
     * Underlying string object assigned to the enumeration value.
     */
    public final String getStringValue() {
        return _stringValue;
    }

    /**
    * Returns enumeration value by its int value.
     */
    public static TradeUpdateAction forValue(int value) {
        // Linear scan over values(). Unknown ints throw instead of mapping to UNSPECIFIED.
        for(TradeUpdateAction enumValue : values())
            if(enumValue.getIntValue() == value)
                return enumValue;

        throw new IllegalArgumentException("Cannot parse the TradeUpdateAction value '" + value + "'.");
    }

    /**
    * Returns enumeration value by its string value.
     */
    public static TradeUpdateAction forValue(String value) {
        // Only this overload maps null to UNSPECIFIED. Any other unmatched string, such as "1",
        // throws.
        if(value == null)
            return TradeUpdateAction.UNSPECIFIED;

        for(TradeUpdateAction enumValue : values())
            if(enumValue.getStringValue().equals(value))
                return enumValue;

        throw new IllegalArgumentException("Cannot parse the TradeUpdateAction value '" + value + "'.");
    }
}
