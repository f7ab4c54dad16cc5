/*
 * Keeps received packets in ascending sequence-number order with no duplicate numbers, so callers
 * can check for gaps and take packets from either end.
 */
package biz.norvomex.cme.md.handler;

import java.util.ArrayList;
import java.util.List;

final class PacketCache {
	private final List<ReceivedPacket> packets;

	public PacketCache(int capacity) {
		packets = new ArrayList<ReceivedPacket>(capacity);
	}

	public final boolean isEmpty() {
		return packets.isEmpty();
	}

	public final boolean isContiguous() {
		if(0 != packets.size()) {
			long previousSeqNum = getFirstSeqNum();
			for (ReceivedPacket current : packets) {
				// Each packet must be one above the previous one: for 3,4,6 the check expects 5 at
				// the third packet and returns false. An empty cache counts as contiguous.
				if (previousSeqNum++ != current.getSeqNum())
					return false;
			}
		}
		return true;
	}

	/**
	 * Requires a non-empty cache, since ArrayList.get throws otherwise; the same holds for
	 * getLastSeqNum and both remove methods.
	 */
	public final long getFirstSeqNum() {
		return packets.get(0).getSeqNum();
	}

	public final long getLastSeqNum() {
		return packets.get(packets.size() - 1).getSeqNum();
	}

	public final ReceivedPacket removeFirst() {
		ReceivedPacket res = packets.get(0);
		packets.remove(0);
		return res;
	}

	public final ReceivedPacket removeLast() {
		int idx = packets.size() - 1;
		ReceivedPacket res = packets.get(idx);
		packets.remove(idx);
		return res;
	}

	public final void add(ReceivedPacket packet) {
		int i = 0;
		for (; i < packets.size(); i++) {
			if (packets.get(i).getSeqNum() >= packet.getSeqNum())
				break;
		}
		// Inserts before the first packet with an equal or higher number, and drops the packet
		// when that number is equal. Adding 6 to 5,7 gives 5,6,7, while adding 7 again changes
		// nothing.
		if (i == packets.size() || packets.get(i).getSeqNum() != packet.getSeqNum())
			packets.add(i, packet);
	}

	public final void clear() {
		packets.clear();
	}

	@Override
	public final String toString() {
		StringBuilder result = new StringBuilder("PacketCache [");
		for (ReceivedPacket pckt : packets) {
			if (pckt == null)
				result.append("null");
			else
				result.append(pckt.getSeqNum());
			result.append(", ");
		}
		// Removes the trailing separator; when the cache is empty, none was appended.
		if (!isEmpty()) {
			int len = result.length();
			result.delete(len - 2, len);
		}
		result.append(']');
		return result.toString();
	}
}
