/*
 * Keeps an idle session alive. Every AppConfig.pingInterval milliseconds it checks the client's
 * responseReceived flag and clears it if set; otherwise it sends an empty ClientMsg, provided the
 * client is logged on and connected. It runs until interrupted, which CqgClient.stopPingThread
 * does whenever a new ping thread replaces it.
 */
package velox.bookmap;

import com.cqg.webapi.Proto.ClientMsg;

import org.java_websocket.exceptions.WebsocketNotConnectedException;

final class PingThread extends Thread
{
    private CqgClient client;

    PingThread(final CqgClient client)
    {
        this.client = client;
    }

    @Override
    public void run()
    {
        while(true)
        {
            try
            {
                Thread.sleep(AppConfig.pingInterval);
            }
            catch (InterruptedException e)
            {
                Logger2.info("ping thread interrupted");
                return;
            }

            // Catches an interrupt that arrived outside the sleep, for example while the previous
            // ping was being sent.
            if (isInterrupted())
            {
                return;
            }

            if(this.client.responseReceived)
            {
                // Because the flag is cleared here, a ping goes out only after one full quiet
                // interval. A message halfway through interval 1 is cleared at tick 1, and the
                // ping follows at tick 2 if nothing else arrives.
                this.client.responseReceived = false;
                continue;
            }

            if(!this.client.loggedOn)
            {
                continue;
            }

            // nothing received since the last check: send an empty message as a ping
            try
            {
            	if(this.client.isConnected())
            	{
            		final ClientMsg msg = ClientMsg.newBuilder().build();
                    this.client.connection.send(msg);
            	}
            }
            catch(WebsocketNotConnectedException e)
            {
            	Logger2.warn("WebsocketNotConnectedException while sending ping", e);
            }
            catch(Exception e)
            {
                Logger2.error("error while sending ping", e);
            }
        }
    }
}
