/*
 * Adapts an MBassador bus to the application's EventBus: publish goes straight to the bus, and
 * subscribe wraps each handler in an MBassadorHandler, registers it and returns it as the
 * Subscription2 handle.
 */
package velox.eventbus.impl;

import net.engio.mbassy.bus.MBassador;

import velox.bookmap.BusErrorHandler;
import velox.bookmap.BusEvent;
import velox.bookmap.EventBus;
import velox.bookmap.EventHandler;
import velox.bookmap.Subscription2;

public final class MBassadorBusWrapper implements EventBus {
    /**
     * Package-private so that MBassadorHandler.unsubscribe can reach the bus through its owner.
     */
    MBassador<BusEvent> bus;

    final public void publish(BusEvent event) {
        this.bus.publish(event);
    }

    // the second argument is not used: handlers are always registered for the exact event class
    final public Subscription2 subscribe(EventHandler<? extends BusEvent> handler, boolean disableAutoWrap) {
        MBassadorHandler h = new MBassadorHandler(this, handler, false);
        this.bus.subscribe(h);
        return h;
    }

    public MBassadorBusWrapper() {
        this.bus = new MBassador<BusEvent>(new BusErrorHandler(this));
    }
}
