/*
 * Pair of callbacks that bracket the processing of one received packet.
 */
package biz.norvomex.cme.md.handler.event;

public interface PacketProcessingListener {

    void onPacketProcessingStarted(PacketProcessingEventArgs args);

    void onPacketProcessingFinished(PacketProcessingEventArgs args);

}
