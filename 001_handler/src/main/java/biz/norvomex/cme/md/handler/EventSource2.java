package biz.norvomex.cme.md.handler;

/**
 * A source to which event callbacks subscribe.
 */
interface EventSource2<TSource, TArgs> 
{
	/**
	 * Only subscription is declared here; there is no matching unsubscribe.
	 */
	void subscribe(EventCallback<TSource, TArgs> reporter);
}
