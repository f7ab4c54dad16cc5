/*
 * Passes security status changes to an optional user listener. A null event throws
 * NullPointerException even when no listener is set, and any exception from the listener is logged
 * and swallowed so it does not reach the caller.
 */
package biz.norvomex.cme.md.handler;

import biz.norvomex.cme.md.handler.event.SecurityStatusChangedEventArgs;
import biz.norvomex.cme.md.handler.event.SecurityStatusChangedListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class SecurityStatusDispatcher implements SecurityStatusChangedListener {
	private static final Logger log = LoggerFactory.getLogger(SecurityStatusDispatcher.class);
	/**
	 * Null until setListener is called and again after clearListener; events are then dropped.
	 */
	private SecurityStatusChangedListener listener;

	public final void setListener(SecurityStatusChangedListener listener) {
		this.listener = listener;
	}

	public final void clearListener() {
		this.listener = null;
	}

	@Override
	public void onSecurityStatusChanged(SecurityStatusChangedEventArgs args) {
		if (args == null)
			throw new NullPointerException("args == null");
		if (listener != null) {
			try {
				listener.onSecurityStatusChanged(args);
			} catch (Exception e) {
				log.error("Exception inside user SecurityStatusChangedListener code", e);
			}
		}
	}
}
