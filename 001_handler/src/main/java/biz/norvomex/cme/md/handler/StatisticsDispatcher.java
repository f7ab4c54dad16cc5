/*
 * Relays statistics and statistics-reset events to an optional user listener. Each method rejects
 * a null event with NullPointerException before checking for a listener. It then logs and swallows
 * anything the listener throws, so an exception there does not interrupt the code that dispatches.
 */
package biz.norvomex.cme.md.handler;

import biz.norvomex.cme.md.handler.event.StatisticsEventArgs;
import biz.norvomex.cme.md.handler.event.StatisticsListener;
import biz.norvomex.cme.md.handler.event.StatisticsResetEventArgs;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class StatisticsDispatcher implements StatisticsListener {
	private static final Logger log = LoggerFactory.getLogger(StatisticsDispatcher.class);
	/**
	 * While null, events still pass the null check and are then dropped.
	 */
	private StatisticsListener listener;

	public final void setListener(StatisticsListener listener) {
		this.listener = listener;
	}

	public final void clearListener() {
		this.listener = null;
	}

	@Override
	public void onStatistics(StatisticsEventArgs args) {
		if (args == null)
			throw new NullPointerException("args == null");
		if (listener != null) {
			try {
				listener.onStatistics(args);
			} catch (Exception e) {
				log.error("Exception inside user StatisticsListener code", e);
			}
		}
	}

	@Override
	public void onStatisticsReset(StatisticsResetEventArgs args) {
		// Same null guard and exception isolation as onStatistics.
		if (args == null)
			throw new NullPointerException("args == null");
		if (listener != null) {
			try {
				listener.onStatisticsReset(args);
			} catch (Exception e) {
				log.error("Exception inside user StatisticsListener code", e);
			}
		}
	}
}
