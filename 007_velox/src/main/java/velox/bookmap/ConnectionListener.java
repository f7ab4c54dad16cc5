package velox.bookmap;

import com.cqg.webapi.Proto;

/**
 * Server protocol listener
 */
public interface ConnectionListener
{
	/**
	 * Invoked once the WebSocket handshake completes.
	 */
	public void onOpen();

	/**
	 * Invoked when message is received from server
	 * 
	 * @param msg
	 *            received message
	 */
	public void onMessage(Proto.ServerMsg msg);

	/**
	 * Invoked on any close, local or remote. The close code and reason are not passed on.
	 */
	public void onClose();

	/**
	 * Invoked when a connection or protocol error occurs
	 * 
	 * @param error
	 *            error message
	 */
	public void onError(String error);
}
