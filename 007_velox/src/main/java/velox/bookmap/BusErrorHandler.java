package velox.bookmap;

import net.engio.mbassy.bus.error.IPublicationErrorHandler;
import net.engio.mbassy.bus.error.PublicationError;

import velox.eventbus.impl.MBassadorBusWrapper;

/**
 * Logs the failures of event handlers on the bus it was created for.
 */
public final class BusErrorHandler implements IPublicationErrorHandler {
	private final MBassadorBusWrapper bus;

	public BusErrorHandler(MBassadorBusWrapper bus) {
		this.bus = bus;
	}

	@Override
	public void handleError(PublicationError error) {
		Logger2.error("Event handler failed on " + bus + ": " + error.getMessage(), error.getCause());
	}
}
