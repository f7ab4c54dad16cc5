/*
 * Callbacks for a dropped socket connection and for feed error lines.
 */
package velox.bookmap;

public interface ConnectionListener3
{
	void onConnectionLost();

	void onError(String message);
}
