/*
 * Callbacks through which the client reports session base time, reconnects, logon failures,
 * logoffs, disconnects and errors.
 */
package velox.bookmap;

public interface ConnectionListener2
{
    void onBaseTime(long ms);
    
    void onReconnected();
    
    void onLogonFailed(String text, int code);

	void onLoggedOff(String text, boolean forced);

	void onDisconnected();

	void onError(String error);
}
