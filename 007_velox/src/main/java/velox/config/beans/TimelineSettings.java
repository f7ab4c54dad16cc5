/*
 * Holds a timeline mode flag and a double position, copied field by field by the copy constructor.
 * loadDefaultSettings resets both fields and returns the same instance, so callers can write new
 * TimelineSettings().loadDefaultSettings().
 */
package velox.config.beans;

public class TimelineSettings {
	
	private static final boolean DEFAULT_STATIC_TIMELINE_MODE = Boolean.TRUE;
	private static final double DEFAULT_INITIAL_POSITION_STATIC_TIMELINE = 0.8;
	
	private boolean staticTimeLine;
	private double staticPositon;

	/**
	 * Leaves staticTimeLine false and staticPositon 0.0 rather than the declared defaults; call
	 * loadDefaultSettings to get true and 0.8.
	 */
	public TimelineSettings() {
		super();
	}
	
	public TimelineSettings(TimelineSettings settings) {
		this.staticTimeLine = settings.isStaticTimeLine();
		this.staticPositon = settings.getStaticPositon();
	}

	public boolean isStaticTimeLine() {
		return staticTimeLine;
	}

	public void setStaticTimeLine(boolean staticTimeLine) {
		this.staticTimeLine = staticTimeLine;
	}

	public double getStaticPositon() {
		return staticPositon;
	}

	public void setStaticPositon(double staticPositon) {
		this.staticPositon = staticPositon;
	}
	
	public TimelineSettings loadDefaultSettings() {
		this.staticTimeLine = DEFAULT_STATIC_TIMELINE_MODE;
		this.staticPositon = DEFAULT_INITIAL_POSITION_STATIC_TIMELINE;
		return this;
	}

}
