package velox.bookmap;

import velox.eventbus.impl.MBassadorBusWrapper;

/**
 * The application's one event bus.
 */
public final class EventBusHolder {
	private static final EventBus bus = new MBassadorBusWrapper();

	public static EventBus getBus() {
		return bus;
	}
}
