/*
 * Subscribes one error callback to the error dispatchers of both feeds of a feed group, skipping a
 * null feed, so errors from either feed reach the same reporter.
 */
package biz.norvomex.cme.md.handler;

import biz.norvomex.cme.md.handler.event.ErrorEventArgs;

/**
 * The wrapper for Feeds to route Errors to Handler's dispatcher
 */
class ErrorEventSubscriber implements EventSource2<EventSource, ErrorEventArgs>
{
	final FeedGroup channel;

	ErrorEventSubscriber(FeedGroup channel)
	{
		this.channel = channel;
	}

	@Override
	public void subscribe(EventCallback<EventSource, ErrorEventArgs> reporter)
	{
		FeedGroup sequence = this.channel;

		if (sequence.feedA != null)
		{
			sequence.feedA.getErrorDispatcher().subscribe(reporter);
		}

		if (sequence.feedB != null)
		{
			sequence.feedB.getErrorDispatcher().subscribe(reporter);
		}
	}
}
