/*
 * Keeps one logged-on websocket session to a trading server. connect() opens a ServerConnection
 * and starts a PingThread. onOpen then sends either a Logon or a RestoreSession, and onMessage
 * routes what the server sends back. Logon, logoff and restore results change the session state
 * (sessionToken, requestCounter, loggedOn, reconnecting) and are reported to the
 * ConnectionListener2 list. All other content is forwarded through the shared MessageDispatcher to
 * market-data, trading and report listeners. onClose reopens the socket while a session token is
 * held, so the next onOpen tries to restore the session; without a token it tears the connection
 * down.
 */
package velox.bookmap;

import com.cqg.webapi.Proto.Account;
import com.cqg.webapi.Proto.AccountsReport;
import com.cqg.webapi.Proto.Brokerage;
import com.cqg.webapi.Proto.ClientMsg;
import com.cqg.webapi.Proto.ContractMetadata;
import com.cqg.webapi.Proto.InformationReport;
import com.cqg.webapi.Proto.InformationRequest;
import com.cqg.webapi.Proto.LoggedOff;
import com.cqg.webapi.Proto.Logon;
import com.cqg.webapi.Proto.LogonResult;
import com.cqg.webapi.Proto.OrderRequest;
import com.cqg.webapi.Proto.OrderStatus;
import com.cqg.webapi.Proto.PositionStatus;
import com.cqg.webapi.Proto.RealTimeMarketData;
import com.cqg.webapi.Proto.RestoreSession;
import com.cqg.webapi.Proto.RestoreSessionResult;
import com.cqg.webapi.Proto.SalesSeries;
import com.cqg.webapi.Proto.ServerMsg;
import com.cqg.webapi.Proto.SymbolResolutionReport;
import com.cqg.webapi.Proto.SymbolResolutionRequest;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

public final class CqgClient implements ConnectionListener
{
    /**
     * Static, so its value carries from one logon attempt to the next. It is set when a logon
     * fails with result code 105, sent in the next Logon, and cleared after a successful logon.
     */
    private static boolean dropConcurrentSession = false;

    /**
     * Holds the listener lists and the pending information requests that onMessage uses to match
     * each report with the request that caused it.
     */
    final MessageDispatcher dispatcher = new MessageDispatcher();
    final LinkedList<ConnectionListener2> connectionListeners = new LinkedList<ConnectionListener2>();

    /**
     * Null whenever there is no connection; isConnected and connect test only this.
     */
    ServerConnection connection;
    /**
     * Last request id handed out. Ids are pre-incremented, so the first request after a reset to
     * zero gets id 1.
     */
    int requestCounter;
    /**
     * Volatile because PingThread reads and clears it on its own thread. Every server message sets
     * it, which makes the ping thread skip its next ping.
     */
    volatile boolean responseReceived = false;
    /**
     * Set in onOpen and cleared in onClose. PingThread pings only while it is set, and onClose
     * reports onDisconnected only if it was set.
     */
    boolean loggedOn = false;

    private final String userName;
    private final String password;

    private Thread pingThread = null;
    private URI uri;
    /**
     * Token from a successful logon. While it is non-null, onOpen restores the session instead of
     * logging on, and onClose reconnects instead of closing.
     */
    private String sessionToken;
    /**
     * Set by onClose so that the next onOpen reports onReconnected. While it is set, onError also
     * suppresses network errors.
     */
    private boolean reconnecting = false;


    public CqgClient(final URI uri, final String userName, final String password)
    {
        this.userName = userName;
        this.password = password;
        this.uri = uri;
        this.sessionToken = null;
    }

    public boolean isConnected()
    {
        return connection != null;
    }

	/**
	 * Returns early when a connection already exists, so a caller must close first to reach a new
	 * URI. Any previous ping thread is interrupted before a new one is started, so only the newest
	 * thread is kept.
	 */
	public void connect()
	{
		if(isConnected())
		{
			return;
		}

		openSocket();

		stopPingThread();
		this.pingThread = new PingThread(this);
		this.pingThread.start();
	}

    /**
     * Stamps the next request id on the builder. Unlike information requests, order requests are
     * not stored in pendingRequests. Requires an open connection.
     */
    public void sendOrderRequest(final OrderRequest.Builder builder)
    {
    	builder.setRequestId(++this.requestCounter);

    	final ClientMsg msg = ClientMsg.newBuilder().addOrderRequest(builder).build();

    	this.connection.send(msg);
    }

    /**
     * Stores the request under its id before sending, so that onMessage can find it when the
     * InformationReport with the same id arrives; onMessage removes it there.
     */
    void sendInformationRequest(final InformationRequest.Builder builder)
    {
    	final InformationRequest request = builder.setId(++this.requestCounter).build();

        final ClientMsg msg = ClientMsg.newBuilder().addInformationRequest(request).build();

        this.dispatcher.pendingRequests.put(request.getId(), request);
        this.connection.send(msg);
    }

    /**
     * Runs once a socket opens. With a token it asks to restore the session; otherwise it logs on
     * with the credentials and the current dropConcurrentSession flag. loggedOn is set before the
     * server confirms anything.
     */
    @Override
    public void onOpen()
    {
        final ClientMsg.Builder builder = ClientMsg.newBuilder();
        if(this.sessionToken != null)
        {
            builder.setRestoreSession(RestoreSession.newBuilder().setSessionToken(this.sessionToken));
        }
        else
        {
            builder.setLogon(Logon.newBuilder()
                .setUserName(this.userName).setPassword(this.password).setClientId("YOUR_CLIENT_ID")
                .setPrivateLabel("YOUR_PRIVATE_LABEL").setClientVersion("4.2")
                .setDropConcurrentSession(dropConcurrentSession).setProtocolVersionMajor(1).setProtocolVersionMinor(4)
            );
        }

        this.connection.send(builder.build());

        // reconnecting is cleared after the notification, so a second onOpen on the same socket
        // (after a failed restore) does not report onReconnected again.
        if(this.reconnecting)
        {
        	for (ConnectionListener2 listener : this.connectionListeners)
			{
				listener.onReconnected();
			}

        	this.reconnecting = false;
        }

        this.loggedOn = true;
    }

    @Override
    public void onMessage(final ServerMsg msg)
    {
    	// Any message at all counts as proof of life for the ping thread.
    	responseReceived = true;

        if(msg.hasLogonResult())
        {
            final LogonResult logonResult = msg.getLogonResult();
            switch(LogonResult.ResultCode.valueOf(logonResult.getResultCode()))
            {
                case SUCCESS:
                    // After a success, later logons no longer ask to drop a concurrent session.
                    dropConcurrentSession = false;
                    this.sessionToken = logonResult.getSessionToken();
                    this.notifyBaseTime(logonResult.getBaseTime());
                    break;

                // The token and counter are cleared so the new server gets a fresh Logon, with ids
                // starting again from 1.
                case REDIRECTED:
                    this.sessionToken = null;
                    this.requestCounter = 0;
                    this.redirect(logonResult.getRedirectUrl());
                    break;

                default:
                    // closeSocket also clears the token and counter, so the next connect starts
                    // with a full logon.
                    this.closeSocket();
                    // The flag is true only for result code 105; any other failure code sets it
                    // back to false.
                    dropConcurrentSession = logonResult.getResultCode() == 105;
                    for (ConnectionListener2 listener : this.connectionListeners)
                    {
						listener.onLogonFailed(logonResult.getTextMessage(), logonResult.getResultCode());
					}

                    break;
            }
        }
        else if(msg.hasLoggedOff())
        {
            // Any logoff ends the session. Clearing the token means the following onClose closes
            // the socket instead of reconnecting.
            final LoggedOff loggedOff = msg.getLoggedOff();
            this.sessionToken = null;
            this.requestCounter = 0;
            switch(LoggedOff.LogoffReason.valueOf(loggedOff.getLogoffReason()))
            {
                case REDIRECTED:
                    this.redirect(loggedOff.getRedirectUrl());
                    break;
                // FORCED reports forced=true; every other reason reports forced=false.
                case FORCED:

                	for (ConnectionListener2 listener : this.connectionListeners)
                    {
						listener.onLoggedOff(loggedOff.hasTextMessage() ? loggedOff.getTextMessage() : "", true);
					}
                	break;
               default:
            	   for (ConnectionListener2 listener : this.connectionListeners)
                   {
   					listener.onLoggedOff(loggedOff.hasTextMessage() ? loggedOff.getTextMessage() : "", false);
   				}

            	   break;
            }
        }
        else if(msg.hasRestoreSessionResult())
        {
            final RestoreSessionResult restoreSessionResult = msg.getRestoreSessionResult();
            // On success the existing token is kept and only the base time is reported. On failure
            // the token is dropped and onOpen runs again on the same socket, so this time it sends
            // a full Logon.
            switch(RestoreSessionResult.ResultCode.valueOf(restoreSessionResult.getResultCode()))
            {
                case SUCCESS:
                    this.notifyBaseTime(restoreSessionResult.getBaseTime());
                    break;
                default:
                    this.sessionToken = null;
                    Logger2.warn("session restore failed");
                    this.onOpen();
                    break;
            }
        }
        else
        {
            // Contract metadata from order statuses, position statuses and symbol resolution
            // reports is dispatched first. Trading listeners therefore receive it before the order
            // and position statuses of the same message, which are dispatched at the end.
            final MessageDispatcher dispatcher = this.dispatcher;

            for (OrderStatus status : msg.getOrderStatusList())
            {
                for (ContractMetadata metadata : status.getContractMetadataList())
                {
                    dispatcher.dispatchContractMetadata(metadata);
                }
            }

            for (PositionStatus status : msg.getPositionStatusList())
            {
                if (status.hasContractMetadata())
                {
                    dispatcher.dispatchContractMetadata(status.getContractMetadata());
                }
            }

            for (InformationReport report : msg.getInformationReportList())
            {
                if (report.hasSymbolResolutionReport())
                {
                    dispatcher.dispatchContractMetadata(report.getSymbolResolutionReport().getContractMetadata());
                }
            }

            if (msg.getInformationReportCount() > 0)
            {
                for (InformationReport report : msg.getInformationReportList())
                {
                    // The request is removed whatever the status, so each id is matched at most
                    // once. A report with an unknown id gets a null request.
                    final InformationRequest request = dispatcher.pendingRequests.remove(report.getId());
                    final int statusCode = report.getStatusCode();
                    // Status codes below 101 take the success path; for example, 0 is handled
                    // here, while 101 or higher falls through to the symbol-error dispatch below.
                    if (statusCode < 101)
                    {
                        // The symbol name comes from the original request, so success is reported
                        // only when that request is found.
                        if (report.hasSymbolResolutionReport() && request != null)
                        {
                            final SymbolResolutionRequest symbolResolutionRequest = request.getSymbolResolutionRequest();
                            final SymbolResolutionReport symbolResolutionReport = report.getSymbolResolutionReport();
                            final String symbol = symbolResolutionRequest.getSymbol();
                            final ContractMetadata contractMetadata = symbolResolutionReport.getContractMetadata();
                            for (MarketDataListener listener : dispatcher.marketDataListeners)
                            {
                                listener.onSymbolResolved(symbol, contractMetadata);
                            }
                        }

                        if (report.hasAccountsReport())
                        {
                            if (request != null)
                            {
                                request.getAccountsRequest();
                            }
                            // Flattens every account of every sales series into one list and pads
                            // the brokerage list to the same length. Example: brokerage A with 2
                            // accounts, then B with 1, gives accounts [a1,a2,b1] and brokerages
                            // [A,A,B]. A brokerage with no accounts adds nothing to either list.
                            final AccountsReport accountsReport = report.getAccountsReport();
                            final List<Account> accounts = new LinkedList<Account>();
                            // one brokerage entry per account, at the same index
                            final List<Brokerage> brokerages = new LinkedList<Brokerage>();
                            for (Brokerage brokerage : accountsReport.getBrokerageList())
                            {
                                for (SalesSeries series : brokerage.getSalesSeriesList())
                                {
                                    accounts.addAll(series.getAccountList());
                                }
                                while (brokerages.size() < accounts.size())
                                {
                                    brokerages.add(brokerage);
                                }
                            }
                            for (TradingListener2 listener : dispatcher.tradingListeners)
                            {
                                listener.onAccounts(accounts, brokerages);
                            }
                        }

                        if (report.hasLastStatementBalancesReport())
                        {
                            if (request != null)
                            {
                                request.getLastStatementBalancesRequest();
                            }
                            dispatcher.dispatchLastStatementBalances(report.getLastStatementBalancesReport());
                        }

                        if (report.hasCurrencyRatesReport())
                        {
                            if (request != null)
                            {
                                request.getCurrencyRatesRequest();
                            }
                            dispatcher.dispatchCurrencyRates(report.getCurrencyRatesReport());
                        }
                        // Skips the failure handling below for successful reports.
                        continue;
                    }

                    // Of the failed requests, only symbol resolutions are reported, through
                    // onSymbolError with the report's text; other failed requests produce no
                    // callback.
                    if (request != null && request.hasSymbolResolutionRequest())
                    {
                        dispatcher.dispatchSymbolResolution(request.getSymbolResolutionRequest(), report);
                    }
                }
            }

            if (msg.getMarketDataSubscriptionStatusCount() > 0)
            {
                for (Object status : msg.getMarketDataSubscriptionStatusList())
                {
                }
            }

            if (msg.getRealTimeMarketDataCount() > 0)
            {
                // Each market data entry goes to every market-data listener in order.
                for (RealTimeMarketData data : msg.getRealTimeMarketDataList())
                {
                    dispatcher.dispatchMarketData(data);
                }
            }

            if (msg.getTradeSubscriptionStatusCount() > 0)
            {
                for (Object status : msg.getTradeSubscriptionStatusList())
                {
                }
            }

            if (msg.getTradeSnapshotCompletionCount() > 0)
            {
                for (Object completion : msg.getTradeSnapshotCompletionList())
                {
                }
            }

            if (msg.getOrderStatusCount() > 0)
            {
                // Order statuses are dispatched before position statuses.
                for (OrderStatus status : msg.getOrderStatusList())
                {
                    dispatcher.dispatchOrderStatus(status);
                }
            }

            if (msg.getPositionStatusCount() > 0)
            {
                for (PositionStatus status : msg.getPositionStatusList())
                {
                    dispatcher.dispatchPositionStatus(status);
                }
            }
        }
 }

    /**
     * With a token still held, a fresh socket is opened and its onOpen will request a session
     * restore; without one, the connection is closed. Listeners hear onDisconnected only if a
     * session was open, and reconnecting is set in either case.
     */
    @Override
    public void onClose()
    {
        if(this.sessionToken != null)
        {
            this.openSocket();
        }
        else
        {
            this.closeSocket();
        }

        if(this.loggedOn)
        {
        	for (ConnectionListener2 listener : this.connectionListeners)
            {
        		listener.onDisconnected();
			}
        }

        this.reconnecting = true;
        this.loggedOn = false;
    }

    @Override
    public void onError(String error)
    {
        // While reconnecting, unresolved-address, no-route and connect failures are not passed to
        // listeners; the handler only pauses the calling thread for one second.
        if(this.reconnecting && (error.contains("java.nio.channels.UnresolvedAddressException")
                             || error.contains("java.net.NoRouteToHostException")
                             || error.contains("java.net.ConnectException")))
        {
            try
            {
				Thread.sleep(1000);
				return;
			}
            catch (InterruptedException e)
            {
            	// An interrupted pause is logged and still not reported to listeners.
            	Logger2.error("", e);
            	return;
			}
        }

        // Outside a reconnect, an unresolved address is reported as a readable message instead of
        // the raw exception text.
        if(!this.reconnecting && error.contains("java.nio.channels.UnresolvedAddressException"))
        {
            error = "Please check your internet connection.";
        }

        for (ConnectionListener2 listener : this.connectionListeners)
		{
        	listener.onError(error);
		}
    }

    /**
     * Parses the server's XML Schema dateTime string into epoch milliseconds for listeners. It
     * also resets requestCounter, so each new or restored session numbers its requests from 1.
     */
    private void notifyBaseTime(final String baseTime)
    {
        this.requestCounter = 0;
        final Calendar cal = DatatypeConverter.parseDateTime(baseTime);
        final long value = cal.getTimeInMillis();
        for (ConnectionListener2 listener : this.connectionListeners)
		{
			listener.onBaseTime(value);
		}
    }

    /**
     * Registers this client as a listener before connecting, so the new socket's callbacks reach
     * onOpen, onMessage, onClose and onError here.
     */
    private void openSocket()
    {
        this.connection = new ServerConnection(this.uri);
        this.connection.listeners.add(this);
        this.connection.socket.connect();
    }

    void closeSocket()
    {
        // Token and counter are cleared even when there is no connection, so no later reconnect
        // can restore the old session.
        this.sessionToken = null;
        this.requestCounter = 0;
        if(this.connection != null)
        {
            // The client stops listening before the socket closes and the field is then nulled, so
            // isConnected reports false afterwards.
            this.connection.listeners.remove(this);
            this.connection.socket.close();
            this.connection = null;
        }
    }

    /**
     * On success connect() opens a socket to the new URI and starts a new ping thread. An
     * unparsable URL leaves the client disconnected and reports a logon failure with code 106.
     */
    private void redirect(final String redirectUrl)
    {
        try
        {
            // Closing the connection makes connect() open a socket to the new URI instead of
            // returning early.
            this.closeSocket();
            this.uri = new URI(redirectUrl);
            this.connect();
        }
        catch(final URISyntaxException e)
        {
            for (ConnectionListener2 listener : this.connectionListeners)
             {
            	listener.onLogonFailed("Unable to parse redirect URL.", 106);
 			}
        }
    }

    /**
     * Only interrupts the thread. It exits at its next sleep or interrupt check, and the field
     * still refers to it.
     */
    void stopPingThread()
    {
        if (this.pingThread != null)
        {
        	this.pingThread.interrupt();
        }
    }
}
