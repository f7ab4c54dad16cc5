/*
 * Callback that receives a NoDataOnFeedReceivedEventArgs notice when packets are absent.
 */
package biz.norvomex.cme.md.handler.event;

public interface PacketAbsenceListener {
    void onPacketAbsence(NoDataOnFeedReceivedEventArgs arg);
}
