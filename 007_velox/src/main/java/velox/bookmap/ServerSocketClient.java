/*
 * WebSocket client that forwards socket events to the listeners held by its owning
 * ServerConnection. Binary frames are parsed into protobuf server messages by the owner; a frame
 * that fails to parse is dropped after the owner reports the error, so listeners only receive
 * parsed messages. Socket errors are logged and then relayed through the owner's notifyError.
 */
package velox.bookmap;

import com.cqg.webapi.Proto;

import java.net.URI;
import java.nio.ByteBuffer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ServerHandshake;

/**
 * A Java-WebSocket client to interact with server
 */
final class ServerSocketClient extends WebSocketClient
{
	private ServerConnection	owner;

	ServerSocketClient(ServerConnection owner, URI url, Draft draft)
	{
		super(url, draft);
		this.owner = owner;
	}

	@Override
	public final void onOpen(ServerHandshake handshakedata)
	{
		for (ConnectionListener listener : owner.listeners)
		{
			listener.onOpen();
		}
	}

	@Override
	public final void onMessage(String message)
	{

	}

	@Override
	public final void onMessage(ByteBuffer bytes)
	{
		super.onMessage(bytes);
		Proto.ServerMsg msg = owner.parseMessage(bytes);

		// parseMessage returns null on a parse failure, which it has already reported to the
		// listeners.
		if (msg != null)
		{
			for (ConnectionListener listener : owner.listeners)
			{
				listener.onMessage(msg);
			}
		}
	}

	@Override
	public final void onClose(int code, String reason, boolean remote)
	{
		for (ConnectionListener listener : owner.listeners)
		{
			listener.onClose();
		}
	}

	@Override
	public final void onError(Exception e)
	{
		Logger2.error("exception:", e);
		owner.notifyError(e.toString());
	}
}
