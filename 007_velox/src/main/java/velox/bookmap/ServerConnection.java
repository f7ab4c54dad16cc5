package velox.bookmap;

import com.cqg.webapi.Proto;
import com.google.protobuf.InvalidProtocolBufferException;

import java.net.URI;
import java.nio.ByteBuffer;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;

import javax.net.ssl.SSLContext;

import org.java_websocket.client.DefaultSSLWebSocketClientFactory;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.exceptions.WebsocketNotConnectedException;

/**
 * ServerConnection is used for bidirectional communication with the server
 * over a secure WebSocket
 */
public final class ServerConnection
{
	/**
	 * Static, so the flag is shared by every connection in the process.
	 */
	public static boolean	loggingEnabled	= false;

	/** Listeners that receive socket events */
	final LinkedList<ConnectionListener>	listeners	= new LinkedList<>();

	/** WebSocket client implementation */
	final WebSocketClient					socket;

	/**
	 * Public constructor
	 * 
	 * @param uri
	 *            server address
	 */
	public ServerConnection(final URI uri)
	{
		// The client is created first so that the TLS socket factory below is in place before any
		// connect call.
		socket = new ServerSocketClient(this, uri, new Draft_17());

		try
		{
			SSLContext sc = SSLContext.getInstance("TLS");
			// Null key managers, trust managers and random source make the context use the
			// platform defaults.
			sc.init(null, null, null);
			socket.setWebSocketFactory(new DefaultSSLWebSocketClientFactory(sc));
		}
		catch (NoSuchAlgorithmException | KeyManagementException e)
		{
			notifyError(e.toString());
		}
	}

	/**
	 * Sends a message to the server
	 * 
	 * @param msg
	 *            protobuf message to send
	 */
	public final void send(final Proto.ClientMsg msg)
	{
		try
		{
			// If the socket is not open, the message is dropped and only logged. Nothing is queued
			// or retried.
			socket.send(msg.toByteArray());
		}
		catch (WebsocketNotConnectedException e)
		{
			Logger2.error("Attempt to send a message while there is no connection", e);
		}
	}

	/**
	 * Deserializes server message from a socket
	 * 
	 * @param bytes
	 *            serialized message
	 * @return Server message in protobuf format, or null if it cannot be parsed
	 */
	Proto.ServerMsg parseMessage(ByteBuffer bytes)
	{
		try
		{
			return Proto.ServerMsg.newBuilder().mergeFrom(bytes.array()).build();
		}
		catch (InvalidProtocolBufferException e)
		{
			notifyError(e.toString());
		}

		// Null means the bytes did not parse, and listeners have already been told through
		// notifyError. Callers must check for null.
		return null;
	}

	/**
	 * Reports the error to all listeners
	 * 
	 * @param error
	 *            error message
	 */
	void notifyError(String error)
	{
		// Listeners run on the calling thread in the order they were added. Changing the list
		// during a callback throws ConcurrentModificationException.
		for (ConnectionListener listener : listeners)
		{
			listener.onError(error);
		}
	}
}
