package biz.norvomex.cme.md.handler;

import biz.norvomex.cme.sbe.MessageSchema;
import biz.norvomex.cme.sbe.TemplateNotFoundException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is implementation of TCP Replay Channel. It requests a range of
 * packets by sequence number from the historical connections.
 */
final class TcpReplayChannel extends EventSource {
	/**
	 * Messages appear under the CmeMdHandler logger name.
	 */
	private static final Logger log = LoggerFactory.getLogger(CmeMdHandler.class);
	/**
	 * Read once at class load, so later level changes do not enable these debug calls.
	 */
	private static final boolean debugEnabled = log.isDebugEnabled();

	private MessageSchema schema;
	private MarketDataHandlerConfig config;
	private int outgoingSeqNum = 0;

	/**
	 * Initializes the class instance
	 * 
	 * @param config
	 *            Channel description.
	 */
	public TcpReplayChannel(MarketDataHandlerConfig config) {
		super("TcpReplayChannel", config.getChannelId());
		this.config = config;
		this.schema = config.getSchema();
	}

	/**
	 * Return true if tcp replay endpoints are defined in the configuration.
	 * 
	 * @return true if tcp replay endpoints are defined in the configuration.
	 */
	public final boolean hasReplayEndpoints() {
		return config.getHistoricalConnections().size() > 0;
	}

	@Override
	public final String toString() {
		return "Tcp Replay Channel";
	}

	/**
	 * Requests the packets portion from the replay channel as a sequence of
	 * Market Data packets. This method handles failover by alternating the
	 * sources: (1) try source #1; (2) try source #2; (3) try source #1...
	 * 
	 * @param seqNumFrom
	 *            First message sequence number
	 * @param seqNumTo
	 *            Last message sequence number
	 * @return list of received packets
	 */
	public final ArrayList<ReceivedPacket> requestMessages(long seqNumFrom, long seqNumTo) {
		// The number of attempts is config.getHistoryDepth(). With zero or less, none run and the
		// final exception is thrown.
		if (!hasReplayEndpoints())
			throw new HandlerException(new StringBuilder("Historical (Tcp Replay) Connection is not defined for the Channel ").append(config.getChannelId()).append('.').toString());
		if (debugEnabled)
			log.debug("{} : RequestMessages({}, {}).", new Object[] { toString(), Long.valueOf(seqNumFrom), Long.valueOf(seqNumTo) });
		try {
			for (int i = 0; i < config.getHistoryDepth(); i++) {
				try {
					return requestMessagesOnce(seqNumFrom, seqNumTo, i);
				} catch (Exception ex) {
					// Every failure but the last fires a warning and sleeps config.getBufferSize()
					// milliseconds before the next try. The last failure is rethrown wrapped.
					if (i < config.getHistoryDepth() - 1) {
						fireWarning(toString() + " : attempt # " + i + " failed : " + ex.getMessage());
						Thread.sleep(config.getBufferSize());
					} else {
						throw new HandlerException(toString() + " : " + ex.toString(), ex);
					}
				}
			}
		} catch (InterruptedException ex) {
			// An interrupt during the sleep ends retrying and falls through to the final
			// exception.
			fireWarning(toString() + " : interrupted.");
		}
		throw new HandlerException(new StringBuilder("Cannot receive messages via Tcp Replay Channel after ").append(config.getHistoryDepth()).append(" attempt(s).").toString());
	}

	/**
	 * One full session of logon, request, read and logout. The socket is closed on every outcome.
	 */
	private ArrayList<ReceivedPacket> requestMessagesOnce(long seqNumFrom, long seqNumTo, int iteration) throws Exception {
		ArrayList<ReceivedPacket> res = new ArrayList<ReceivedPacket>();
		if (debugEnabled) {
			log.debug("{} : RequestMessagesOneTime({}, {}), attemptNumber={}.", new Object[] { toString(), Long.valueOf(seqNumFrom), Long.valueOf(seqNumTo), Integer.valueOf(iteration) });
		}
		ConnectionDescription netDescription = null;
		// Even attempts use connection 0 and odd ones connection 1, unless only one exists;
		// attempts 0, 1 and 2 go to 0, 1 and 0.
		if (0 == iteration % 2 || 1 == config.getHistoricalConnections().size()) {
			netDescription = (ConnectionDescription) config.getHistoricalConnections().get(0);
		} else {
			netDescription = (ConnectionDescription) config.getHistoricalConnections().get(1);
		}

		/*
		 * 1. Connect to the specified historical data server by using TCP
		 * connection
		 */
		Socket tcpSocket = new Socket(netDescription.getHostIp(), netDescription.getPort());

		if (debugEnabled) {
			log.debug("{} : TCP connection is established.", toString());
		}

		// Each session restarts MsgSeqNum, so the Logon goes out with 1.
		outgoingSeqNum = 0;
		DataOutputStream dataOutputStream = new DataOutputStream(tcpSocket.getOutputStream());
		DataInputStream dataInputStream = new DataInputStream(tcpSocket.getInputStream());
		try {
			/* 2. Subscriber sends A (Logon) Message */
			String fixVersion = "FIXT.1.1";
			ChecksummedFixMessage outMsg = new ChecksummedFixMessage("A", fixVersion);
			outMsg.setField(108, Integer.valueOf(5)); // HeartBtInt
			outMsg.setField(553, config.getSenderId()); // Username
			outMsg.setField(554, config.getTargetId()); // Password
			this.sendMessage(outMsg, dataOutputStream);

			/* 3. MDH Replies with A (Logon) to confirm */
			byte[] buffer = new byte[65535];
			// The buffer and offsets are shared by all reads of this session, since one socket
			// read may hold the tail of one packet and the head of the next.
			Holder<Integer> start = new Holder<Integer>(0);
			Holder<Integer> end = new Holder<Integer>(0);
			ReceivedPacket packet = readPacket(dataInputStream, buffer, start, end);
			if (packet.getMessageCount() == 0)
				throw new HandlerException("Confirming Logon was not received.");
			if (!"A".equals(packet.get(0).getType()))
				throw new HandlerException(new StringBuilder("Expected confirming Logon, but received: ").append(packet.get(0).toFixString()).append('.').toString());
			if (debugEnabled)
				log.debug("{} : logged on.", toString());

			/* 4. Subscriber Sends V (Information Request) */
			outMsg = new ChecksummedFixMessage("V", fixVersion);
			outMsg.setField(1180, config.getChannelId()); // ApplID
			outMsg.setField(1182, Long.valueOf(seqNumFrom)); // ApplBegSeqNum
			outMsg.setField(1183, Long.valueOf(seqNumTo)); // ApplEndSeqNum
			this.sendMessage(outMsg, dataOutputStream);

			/*
			 * 5. MDP / Replay channel responds with requested messages
			 */
			for (long i = seqNumFrom; i <= seqNumTo; i++) {
				// A Heartbeat whose sequence number is not the awaited one is not counted. A Logout
				// aborts the attempt so the caller retries. Every other packet is kept, whatever
				// its message count.
				ReceivedPacket currentMsgPacket = readPacket(dataInputStream, buffer, start, end);
				if (currentMsgPacket.getMessageCount() > 0) {
					if (currentMsgPacket.get(0).getType().equals("0") && i != currentMsgPacket.getSeqNum()) {
						if (debugEnabled)
							log.debug("{} : will ignore Heartbeat.", toString());
						// ignore and retry for Heartbeat
						i--;
					} else if (currentMsgPacket.get(0).getType().equals("5"))
						// exception and retry for Logout
						throw new HandlerException(new StringBuilder("Unexpected Logout(5) is received: ").append(currentMsgPacket).append('.').toString());
					else
						res.add(currentMsgPacket);
				}
			}

			/* 6. MDH sends 5 (Logout) Message */
			ReceivedPacket loMsgPacket = readPacket(dataInputStream, buffer, start, end);
			// The server must end with its own Logout before ours is sent.
			if (loMsgPacket.getMessageCount() == 0)
				throw new HandlerException("Expected Logout(5) was not received: ");
			if (!loMsgPacket.get(0).getType().equals("5"))
				throw new HandlerException(new StringBuilder("Expected Logout, but received: ").append(loMsgPacket).toString());
			log.debug("{} : logged off.", toString());

			/* 7. Subscriber sends 5 (Logout) Message */
			outMsg = new ChecksummedFixMessage("5", fixVersion);
			this.sendMessage(outMsg, dataOutputStream);
			return res;
		} finally {
			tcpSocket.close();
			dataInputStream.close();
			dataOutputStream.close();
		}
	}

	/**
	 * A frame is a 2-byte unsigned length followed by that many bytes; for example, little-endian
	 * bytes 0x10 0x00 announce a 16-byte packet. Unconsumed bytes stay between start and end for
	 * the next call.
	 */
	private ReceivedPacket readPacket(DataInputStream inputStream, byte[] buffer, Holder<Integer> start, Holder<Integer> end) throws IOException, TemplateNotFoundException {
		Holder<Integer> sbeLen = new Holder<Integer>(0);
		boolean sbeLenDecoded = false;
		while (true) {
			if (end.value - start.value > 0) {
				sbeLenDecoded = decodeLength(buffer, start.value, end.value - start.value, sbeLen);
			}
			if (sbeLenDecoded) {
				// A zero length is rejected rather than yielding an empty packet.
				if (sbeLen.value <= 0)
					throw new HandlerException(new StringBuilder("Invalid decoded length of the subsequent SBE chunk: ").append(sbeLen).toString());
				// Skip the length prefix before counting how much payload is buffered.
				start.value += 2;
				while (end.value - start.value < sbeLen.value) {
					int toRead = sbeLen.value - (end.value - start.value);
					// When the rest of the packet would not fit after end, the unread bytes move
					// to the buffer start.
					if (toRead > buffer.length - end.value) {
						// need to shift
						System.arraycopy(buffer, start.value, buffer, 0, end.value - start.value);
						end.value = end.value - start.value;
						start.value = 0;
					}
					// Reads only what the packet still needs, leaving later bytes on the socket.
					int received = inputStream.read(buffer, end.value, toRead);
					// read returns -1 at end of stream; that and zero both abort the session.
					if (received <= 0) {
						throw new HandlerException(toString() + " : Connection is closed. Zero bytes received.");
					}
					end.value += received;
				}

				// The packet gets its own copy, since later reads overwrite the buffer.
				byte[] sbeData = new byte[sbeLen.value];
				System.arraycopy(buffer, start.value, sbeData, 0, sbeLen.value);
				start.value += sbeLen.value;
				return new ReceivedPacket(sbeData, FeedType.UNKNOWN, schema);
			} else {
				// Compact only when the buffer is filled up to its end.
				if (0 == buffer.length - end.value) {
					System.arraycopy(buffer, start.value, buffer, 0, end.value - start.value);
					end.value = end.value - start.value;
					start.value = 0;
				}
				int received = inputStream.read(buffer, end.value, buffer.length - end.value);
				if (received <= 0) {
					throw new HandlerException(toString() + " : Connection is closed. Zero bytes received.");
				}
				end.value += received;
			}
		}
	}

	/**
	 * Every send sets the header fields and takes the next MsgSeqNum: first 1, then 2 and 3.
	 */
	private void sendMessage(ChecksummedFixMessage outMsg, DataOutputStream dataOutputStream) throws IOException {
		outMsg.setField(49, config.getSenderId()); // SenderCompID
		outMsg.setField(56, "CME"); // TargetCompID
		outMsg.setField(52, new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS").format(new Date())); // SendingTime
		outgoingSeqNum++;
		outMsg.setField(34, Integer.valueOf(outgoingSeqNum)); // MsgSeqNum
		byte[] outBuffer = outMsg.buildWithChecksum().getBytes("US-ASCII");
		dataOutputStream.write(outBuffer, 0, outBuffer.length);
		if (debugEnabled)
			log.debug("{} : sent {}.", toString(), outMsg);
	}

	/**
	 * Returns false when fewer than two bytes are buffered, since getShort then throws.
	 */
	private boolean decodeLength(byte[] buffer, int start, int len, Holder<Integer> res) {
		try {
			ByteBuffer data = ByteBuffer.wrap(buffer, start, len);
			data.order(schema.isBigEndianInputStream ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
			// getShort takes an absolute index into the wrapped array, hence start again. Masking
			// gives 0 to 65535.
			res.value = (int) data.getShort(start) & 0xFFFF;
			return true;
		} catch (Exception ignored) {
		}
		return false;
	}
}
