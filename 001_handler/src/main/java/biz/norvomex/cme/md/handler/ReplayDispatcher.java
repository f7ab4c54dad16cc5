/*
 * Forwards replay events from the handler to an optional user listener, logging and swallowing any
 * exception the listener throws so it does not reach the caller.
 */
package biz.norvomex.cme.md.handler;

import biz.norvomex.cme.md.handler.event.ErrorEventArgs;
import biz.norvomex.cme.md.handler.event.ReplayListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ReplayDispatcher implements ReplayListener {
	private static final Logger log = LoggerFactory.getLogger(ReplayDispatcher.class);
	/**
	 * Handler whose state is moved to STOPPED when the replay finishes.
	 */
	private CmeMdHandler handler;
	private ReplayListener listener;

	public ReplayDispatcher(CmeMdHandler handler) {
		this.handler = handler;
	}

	public final void setListener(ReplayListener listener) {
		this.listener = listener;
	}

	public final void clearListener() {
		this.listener = null;
	}

	@Override
	public void onReplayError(ErrorEventArgs args) {
		// A null event is rejected even when no listener is set.
		if (args == null)
			throw new NullPointerException("args == null");
		if (listener != null) {
			try {
				listener.onReplayError(args);
			} catch (Exception e) {
				log.error("Exception inside user ReplayDispatcher code", e);
			}
		}
	}

	@Override
	public void onReplayFinished() {
		// With no listener set, only the state change below happens.
		if (listener != null) {
			try {
				listener.onReplayFinished();
			} catch (Exception e) {
				log.error("Exception inside user ReplayDispatcher code", e);
			}
		}
		// After the listener, if any, returns or throws, the handler is put into STOPPED unless it
		// is already there.
		if (HandlerState.STOPPED != handler.getState())
			handler.setState(HandlerState.STOPPED);
	}
}
