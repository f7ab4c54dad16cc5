/*
 * Groups the settings objects of seven studies into one object. loadDefaultSettings replaces every
 * slot with a new instance built by that class's own loadDefaultSettings. The copy constructor
 * fills every slot through each class's copy constructor, so a copy holds new nested instances
 * rather than the source's. The no-argument constructor leaves all seven slots null. The setters
 * store the given reference without copying, so an object passed to a setter stays shared with its
 * caller.
 */
package velox.config.beans.studies;

public class StudiesSettings {

	private IcebergDetectorSettings icebergDetector;
	private IntrinsicMarketSettings intrinsicMarketPrice;
	private LargeLotTrackerSettings largeLotTracker;
	private OrderbookImbalanceSettings orderbookImbalance;
	private VolumeImbalanceSettings volumeImbalance;
	private VolumeDotsSettings volumeDots;
	private VolumeBarSettings volumeBars;

	public StudiesSettings() {
		super();
	}

	/**
	 * Expects every nested object in the source to be non-null; the copy constructors shown here
	 * call their argument's getters directly, so a null slot, as left by the bare constructor,
	 * ends the copy with a NullPointerException.
	 */
	public StudiesSettings(StudiesSettings studiesSettings) {
		this.icebergDetector = new IcebergDetectorSettings(studiesSettings.getIcebergDetector());
		this.intrinsicMarketPrice = new IntrinsicMarketSettings(studiesSettings.getIntrinsicMarketPrice());
		this.largeLotTracker = new LargeLotTrackerSettings(studiesSettings.getLargeLotTracker());
		this.orderbookImbalance = new OrderbookImbalanceSettings(studiesSettings.getOrderbookImbalance());
		this.volumeImbalance = new VolumeImbalanceSettings(studiesSettings.getVolumeImbalance());
		this.volumeDots = new VolumeDotsSettings(studiesSettings.getVolumeDots());
		this.volumeBars = new VolumeBarSettings(studiesSettings.getVolumeBars());
	}

	public IcebergDetectorSettings getIcebergDetector() {
		return icebergDetector;
	}

	public void setIcebergDetector(IcebergDetectorSettings icebergDetector) {
		this.icebergDetector = icebergDetector;
	}

	public IntrinsicMarketSettings getIntrinsicMarketPrice() {
		return intrinsicMarketPrice;
	}

	public void setIntrinsicMarketPrice(IntrinsicMarketSettings intrinsicMarketPrice) {
		this.intrinsicMarketPrice = intrinsicMarketPrice;
	}

	public LargeLotTrackerSettings getLargeLotTracker() {
		return largeLotTracker;
	}

	public void setLargeLotTracker(LargeLotTrackerSettings largeLotTracker) {
		this.largeLotTracker = largeLotTracker;
	}

	public OrderbookImbalanceSettings getOrderbookImbalance() {
		return orderbookImbalance;
	}

	public void setOrderbookImbalance(OrderbookImbalanceSettings orderbookImbalance) {
		this.orderbookImbalance = orderbookImbalance;
	}

	public VolumeImbalanceSettings getVolumeImbalance() {
		return volumeImbalance;
	}

	public void setVolumeImbalance(VolumeImbalanceSettings volumeImbalance) {
		this.volumeImbalance = volumeImbalance;
	}

	public VolumeDotsSettings getVolumeDots() {
		return volumeDots;
	}

	public void setVolumeDotsSettings(VolumeDotsSettings volumeDots) {
		this.volumeDots = volumeDots;
	}

	public VolumeBarSettings getVolumeBars() {
		return volumeBars;
	}

	public void setVolumeBars(VolumeBarSettings volumeBars) {
		this.volumeBars = volumeBars;
	}

	/**
	 * Discards the nested objects held before, including ones callers still reference through
	 * earlier getters; those keep their old values and are no longer seen by this object.
	 */
	public StudiesSettings loadDefaultSettings() {
		this.icebergDetector = new IcebergDetectorSettings().loadDefaultSettings();
		this.intrinsicMarketPrice = new IntrinsicMarketSettings().loadDefaultSettings();
		this.largeLotTracker = new LargeLotTrackerSettings().loadDefaultSettings();
		this.orderbookImbalance = new OrderbookImbalanceSettings().loadDefaultSettings();
		this.volumeImbalance = new VolumeImbalanceSettings().loadDefaultSettings();
		this.volumeDots = new VolumeDotsSettings().loadDefaultSettings();
		this.volumeBars = new VolumeBarSettings().loadDefaultSettings();
		return this;
	}

}
