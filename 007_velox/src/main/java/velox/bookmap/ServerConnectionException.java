/*
 * Activation exception that signals a failed server connection, with a fixed message.
 */
package velox.bookmap;

import turboactivate.TurboActivateException;

public final class ServerConnectionException extends TurboActivateException {
   public ServerConnectionException() {
      super("Connection to the server failed.");
   }
}
