package velox.config.beans;

/**
 * Length of a time slice in seconds; 0 shows no slices.
 */
public class TimeSlicesSettings {
    private static final int DEFAULT_VALUE = 0;

    private int value;

    public TimeSlicesSettings() {
    }

    public TimeSlicesSettings(TimeSlicesSettings settings) {
        this.value = settings.getValue();
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public TimeSlicesSettings loadDefaultSettings() {
        this.value = DEFAULT_VALUE;
        return this;
    }
}
