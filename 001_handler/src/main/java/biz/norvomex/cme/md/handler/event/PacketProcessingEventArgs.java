/*
 * Holds a channel identifier and the received packet, and is passed to both start and finish
 * callbacks of packet processing.
 */
package biz.norvomex.cme.md.handler.event;

import biz.norvomex.cme.md.handler.ReceivedPacket;

public class PacketProcessingEventArgs {
    private String channelId;
    private ReceivedPacket packet;

    public PacketProcessingEventArgs(String channelId, ReceivedPacket packet) {
        this.channelId = channelId;
        this.packet = packet;
    }

    public String getChannelId() {
        return channelId;
    }

    public ReceivedPacket getPacket() {
        return packet;
    }
}
