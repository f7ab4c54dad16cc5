package biz.norvomex.cme.md.handler;

/**
 * Callback to handle events.
 */
interface EventCallback<TSource, TArgs> {

    /**
     * Handles an event raised by the given sender.
     */
    void handle(TSource sender, TArgs args);

}
