/*
 * Wraps an application EventHandler as an MBassador listener: the bus calls onEvent asynchronously
 * for each published event, onEvent filters by the handler's resolved event class, and the same
 * object serves as the handle that unsubscribes it.
 */
package velox.eventbus.impl;

import net.engio.mbassy.listener.Handler;
import net.engio.mbassy.listener.Invoke;
import net.engio.mbassy.listener.Listener;
import net.engio.mbassy.listener.References;
import net.jodah.typetools.TypeResolver;

import velox.bookmap.EventHandler;
import velox.bookmap.Subscription2;

@Listener(
    references = References.Strong
)
class MBassadorHandler<T> implements Subscription2 {
    private EventHandler<T> handler;
    private Class<?> handlerClass;
    private boolean isInherited;
    final MBassadorBusWrapper owner;

    @Handler(
        delivery = Invoke.Asynchronously
    )
    private void onEvent(T event) {
        // The class must match exactly unless isInherited is set; with it false, an event of a
        // subclass of the handled type is skipped.
        if (event.getClass() == this.handlerClass || this.isInherited && this.handlerClass.isAssignableFrom(event.getClass())) {
            this.handler.handle(event);
        }

    }

    public void unsubscribe() {
        this.owner.bus.unsubscribe(this);
    }

    public MBassadorHandler(MBassadorBusWrapper owner, EventHandler<T> handler, boolean isInherited) {
        this.owner = owner;
        this.handlerClass = null;
        this.isInherited = false;
        this.handler = handler;
        // Takes T from the handler's concrete class through its EventHandler type argument.
        this.handlerClass = TypeResolver.resolveRawArgument(EventHandler.class, handler.getClass());
        this.isInherited = isInherited;
    }
}
