/*
 * Callbacks for a statistics value and for a per-security statistics reset.
 */
package biz.norvomex.cme.md.handler.event;

public interface StatisticsListener {
    void onStatistics(StatisticsEventArgs args);
    void onStatisticsReset(StatisticsResetEventArgs arg);
}
