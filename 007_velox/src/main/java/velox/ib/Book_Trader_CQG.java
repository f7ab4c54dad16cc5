/*
 * Connects the chart frame to a CQG feed, either through a provider from ProvidersFactory
 * (cqgMode) or through a CqgWebApiAdapter (Web API mode). Provider callbacks arrive as on_*
 * methods and are turned into the superclass's generic calls, filled in with fixed values such as
 * "CQG" and "FUTURE". Account, position, balance and order events are fanned out to six listener
 * lists filled by the add*Callback methods. setHost must run before any warning or error needs a
 * dialog, since it creates uiHelper and starts the logon. Order actions go back out through the
 * provider.
 */
package velox.ib;

import bookmap.adapter.ProvidersFactory;
import bookmap.adapter.cqg.ICqgProvider;

import com.cqg.webapi.Proto;

import java.lang.reflect.InvocationTargetException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import velox.bookmap.AccountMetric;
import velox.bookmap.AccountSelectorDialog;
import velox.bookmap.AppSettings;
import velox.bookmap.BookMapFrame;
import velox.bookmap.BrokerType;
import velox.bookmap.BuildInfo;
import velox.bookmap.CallbackRegistry;
import velox.bookmap.CqgOrderListener;
import velox.bookmap.CqgWebApiAdapter;
import velox.bookmap.DisableTradingTask;
import velox.bookmap.EnableTradingTask;
import velox.bookmap.InstrumentState;
import velox.bookmap.InstrumentSubscribeDlg;
import velox.bookmap.LimitOrder;
import velox.bookmap.LogonDialog;
import velox.bookmap.Logger2;
import velox.bookmap.MessageDialog;
import velox.bookmap.NamedItem;
import velox.bookmap.ObjectCallback;
import velox.bookmap.OrderActions;
import velox.bookmap.OrderBookManager;
import velox.bookmap.OrderData;
import velox.bookmap.OrderManager;
import velox.bookmap.OrderSide;
import velox.bookmap.OrderStatus;
import velox.bookmap.OrderType;
import velox.bookmap.Order2;
import velox.bookmap.PriceFormatter;
import velox.bookmap.ProviderListener;
import velox.bookmap.SimpleCallback;
import velox.bookmap.TTWindow;
import velox.bookmap.TimeInForce;
import velox.bookmap.TimedCallback;
import velox.bookmap.TripleStringCallback;
import velox.bookmap.ValueCallback;

public class Book_Trader_CQG extends ProviderListener implements CqgOrderListener, CallbackRegistry
{
    /**
     * Filled by add_instrument, with the subscriber id as key and the symbol as value.
     */
    private final HashMap<String, String> instrumentIds2;
    /**
     * Default-locale format used by on_status to parse the average entry price.
     */
    private final NumberFormat numberFormat;
	public final boolean cqgMode;
	private MessageDialog uiHelper;
	/**
	 * The list names don't match their use: priceListeners serves onTrade, onSymbolUpdate and
	 * onBalance; tradeListeners serves onAccountUpdate; depthListeners serves onPosition and
	 * onDisconnect2; the other three serve the order updates.
	 */
	private List<ValueCallback> priceListeners;
	private List<TripleStringCallback> tradeListeners;
	private List<OrderActions> orderListeners;
	private List<SimpleCallback> depthListeners;
	private List<ObjectCallback> fillListeners;
	private List<TimedCallback> cancelListeners;
	public final ICqgProvider provider;
	
	public Book_Trader_CQG(boolean cqgMode){
		this.instrumentIds2 = new HashMap();
        this.numberFormat = NumberFormat.getInstance();
        this.priceListeners = new ArrayList();
        this.tradeListeners = new ArrayList();
        this.orderListeners = new ArrayList();
        this.depthListeners = new ArrayList();
        this.fillListeners = new ArrayList();
        this.cancelListeners = new ArrayList();
        this.feed = cqgMode?BrokerType.CQG:BrokerType.DEFAULT;		
        this.cqgMode = cqgMode;
        
		// The provider gets this object as its listener, so every provider callback lands in the
		// on_* methods below.
		provider = cqgMode ?
				ProvidersFactory.CreateCqgProvider(this) :
                    new CqgWebApiAdapter(this);
		// The setting is true only when it is exactly "1"; a missing setting gives false, and
		// formatLabel then asks the provider to format prices.
		this.enabled = "1".equals(AppSettings.getGeneral2("skip_price_formatting"));
		// The view points to this only in Web API mode with a licensed build; otherwise it is null.
		this.view = cqgMode ? null :
			(!BuildInfo.ninjaLicensed ? null :
				this);		
				
	}

    /**
     * The superclass gets the host first, and uiHelper exists before the logon, because a failed
     * connect reaches on_warn, which may show messages through it.
     */
    @Override
    public void setHost(final BookMapFrame host) {
        super.setHost(host);
        this.uiHelper = new MessageDialog(host, 1);
        this.promptLogon(host);
    }
    
    /**
     * In Web API mode, shows a logon dialog prefilled with the saved user name and demo flag.
     * Cancel tears down and exits; otherwise the name and flag are saved and the provider
     * connects. In cqgMode no dialog appears and the host is marked connected at once.
     */
    private void promptLogon(BookMapFrame host) {
        if(!cqgMode && host!=null) {
            final LogonDialog dlg = new LogonDialog(host, "BookMap for CQG Logon", "CQG Username:", "CQG Password:", AppSettings.getGeneral2("CqgUserName"), "1".equals(AppSettings.getGeneral2("CqgIsDemoConnection")));
            dlg.setVisible(true);
            if(dlg.cancelled) {
                try {
                	// Exceptions from fini are swallowed so that the exit still happens.
                	this.fini();	
                } catch (Exception var6) {
                    ;
                }

                this.exitApplication();
            } else {
            	// Only the user name and demo flag are saved; the password goes straight to
            	// Connect.
            	AppSettings.setGeneral("CqgUserName", dlg.getUserName());
            	AppSettings.setGeneral("CqgIsDemoConnection", dlg.demoCheckBox.isSelected() ? "1" : "0");
                this.provider.Connect(dlg.getUserName(), dlg.getPassword(), dlg.demoCheckBox.isSelected());
            }
        }

        if(cqgMode && host!=null) {
            host.setConnected(true);
        }
    }

	@Override
	public boolean accepts(double value) {
	        // Values within 1e-6 of zero count as zero; for example 0.0000005 is rejected and 0.25
	        // is accepted.
	        return Math.abs(value) > 1e-06;
	}

	@Override
	public void onTick(long tickCount) {
		//nothing to do
	}

	@Override
	public String getFeedPrefix() {
		return cqgMode?"CQG":"CQGWeb";
	}
	@Override
	public String getAccountName(){
		return "CQG";
	}
	
	/**
	 * The exchange is ignored, so the same symbol on two exchanges maps to one key.
	 */
	@Override
	public String buildInstrumentKey(String symbol, String exchange) {
		return symbol;
	}
	@Override
	public void add_listener(ICqgProvider ib2) {
		super.add_listener(ib2);
	}
    /**
     * Routes by message prefix: a fatal launch error exits, a Web API login failure offers another
     * logon, a fatal connection failure offers a retry, and anything else goes to the superclass.
     * In Web API mode it goes as non-fatal, and the text is shown through uiHelper if it was
     * fatal.
     */
    public void on_warn(String message, final boolean fatal) {
    	if(fatal && message.startsWith("Make sure CQG is running and API is enabled before launching BookMap.")) {
                try {
                	this.fini();
                } catch (Exception var4) {
                }

                JOptionPane.showMessageDialog(this.host, message, "Error", JOptionPane.ERROR_MESSAGE);
                this.exitApplication();
                return;
        }
        if(message.startsWith("CQG Web API connection failed:")) {
                SwingUtilities.invokeLater(() -> {
                    // The prefix is exactly 30 characters, so "CQG Web API connection failed: bad
                    // password" becomes "Login failed. bad password".
                    String msg = (new StringBuilder()).append("Login failed.").append(message.substring(30)).toString();
                    if(fatal) {
                            // Yes starts a new logon, and a new failure comes back through this
                            // method; No tears down and exits.
                            if(JOptionPane.showConfirmDialog(host, (new StringBuilder()).append(msg).append("\r\nDo you want to drop another session?").toString(), "Error", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                                    promptLogon(host);
                            } else {
                                    try {
                                    	fini();
                                    } catch (Exception var7) {
                                    	;
                                    }
                                    exitApplication();
                            }
                    } else {
                    	JOptionPane.showMessageDialog(host, msg, "Error", JOptionPane.ERROR_MESSAGE);
                    	promptLogon(host);
                    }
            });
        } else if(message.startsWith("Please check your internet connection.") && fatal) {
                // Unlike the login branch, this dialog runs on the calling thread rather than
                // through invokeLater.
                if(JOptionPane.showConfirmDialog(host, (new StringBuilder()).append(message).append("\r\nDo you want to try again?").toString(), "Error", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                        promptLogon(host);
                } else {
                        try {
                        	fini();
                        } catch (Exception var6) {
                        }
                        exitApplication();
                }
        } else if(cqgMode)
        	super.on_warn(message, fatal);
        else {
            super.on_warn(message, false);
            if(fatal) {
            	uiHelper.showMessage(message);
            }
        }

    }
	/**
	 * Rejects a symbol or exchange containing a backslash, and reports an id that is already in
	 * instrumentIds instead of subscribing again. Both refusals cast host to TTWindow to clear its
	 * connecting state.
	 */
	@Override
	public void subscribe(String symbol, String exchange, final String warning) {
        String knownId = this.instrumentIds2.get(symbol);
        if(!symbol.contains("\\") && !exchange.contains("\\")) {
                if(knownId != null && instrumentIds.contains(knownId)) {
                        ((TTWindow)this.host).setConnecting(false);
                        String msg = (new StringBuilder()).append("Already subscribed to ").append(symbol).append(" (").append(knownId).append(")").toString();
                        JOptionPane.showMessageDialog(this.host, msg, "Already subscribed", JOptionPane.INFORMATION_MESSAGE);
                } else {
                    super.subscribe(symbol, exchange, warning);
                }
        } else {
            ((TTWindow)this.host).setConnecting(false);
            // The symbol is checked first, so if both values contain a backslash only the symbol
            // is reported.
            String msg2 = symbol.contains("\\") ? (new StringBuilder()).append("Invalid symbol: ").append(symbol).toString() : (new StringBuilder()).append("Invalid exchange: ").append(exchange).toString();
            JOptionPane.showMessageDialog(this.host, msg2, "Invalid value", JOptionPane.INFORMATION_MESSAGE);
        }

	}
	@Override
	public synchronized void add_instrument(String symbol, String subscriber_id, double tickSize, double priceScale) {
		 this.instrumentIds2.put(subscriber_id, symbol);
	     super.add_instrument(symbol, "CQG", "FUTURE", tickSize, priceScale);
	     InstrumentSubscribeDlg.addInstrument(subscriber_id);
		
		
	}
	@Override
	public void instrument_not_found(String symbol, String subscriber_id) {
		super.instrument_not_found(symbol, "CQG", "FUTURE", subscriber_id);
		
	}
	@Override
	public void on_trade(String key, double price, int volume, int size2, int size) {
        // Volume is raised to at least 1 (0 or -3 becomes 1), and the last size argument is always
        // passed as 0.
        super.on_trade(key, price, Math.max(volume, 1), size2, 0);
		
	}
	/**
	 * A rejection is handled as a deletion; the side, price, volume and reason are dropped.
	 */
	public void on_order_rejected(String subscriber_id, String order_id, boolean is_ask, double price, int volume, String reason) {
		 super.on_order_deleted(subscriber_id, order_id, 0, 0, 0);
	}
	@Override
	public void on_order_submitted(String subscriber_id, String order_id, boolean is_ask, double price, int volume) {
		// Maps onto the superclass argument order, with 0 and empty strings for the values the
		// provider does not supply.
		super.on_order_submitted(subscriber_id, order_id, is_ask,0, volume, price, "", "");
	}

    @Override
    public final void onPosition(OrderData msg) {
        // depthListeners get the position data here, and their run() on onDisconnect2.
        Iterator error = this.depthListeners.iterator();

        while(error.hasNext()) {
            SimpleCallback c1 = (SimpleCallback)error.next();
            c1.accept(msg);
        }

    }
    @Override

    public final void onDisconnect2() {
        Iterator error = this.depthListeners.iterator();

        while(error.hasNext()) {
            SimpleCallback c1 = (SimpleCallback)error.next();
            c1.run();
        }

    }
    @Override
    public final void onTrade(AccountMetric metric, String symbol, double price) {
        Iterator error = this.priceListeners.iterator();

        while(error.hasNext()) {
            ValueCallback c1 = (ValueCallback)error.next();
            c1.acceptPriced(metric, symbol, price);
        }

    }
    @Override
    public final void onSymbolUpdate(String symbol) {
        Iterator error = this.priceListeners.iterator();

        while(error.hasNext()) {
            ValueCallback c1 = (ValueCallback)error.next();
            c1.acceptName(symbol);
        }

    }
    @Override
    public final void onBalance(String currency, double amount) {
        Iterator error = this.priceListeners.iterator();

        while(error.hasNext()) {
            ValueCallback c1 = (ValueCallback)error.next();
            c1.acceptNamedValue(currency, amount);
        }

    }


	@Override
	public void on_order_updated(String subscriber_id, String order_id, double price, int size2, int size) {
		// Passes the constants 1 and 0 in the superclass's extra slots, with empty strings for the
		// text fields.
		super.on_order_updated(subscriber_id, order_id, 1, 0, size2, size, price, "", "");
	}
	@Override
	public void on_execution(String key, String symbol, double price, int exec_size) {
		// key is passed both as the first and the third argument.
		super.on_execution(key, symbol, key, exec_size, price, true);
		
	}
	@Override
	public void on_order_canceled(String subscriber_id, String order_id) {
		super.on_order_deleted(subscriber_id, order_id, 0, 0, 0);
		
	}
	@Override
	public void on_order_filled(String subscriber_id, String order_id) {
		super.on_order_filled(subscriber_id, order_id, 3, 0, 0);
		
	}
	@Override
	public int select_account(String accounts_list) {
	        // Unlicensed builds always take the first account without showing a dialog.
	        if(!BuildInfo.ninjaLicensed) {
	            return 0;
	        } else {
	            // A list such as "A1,A2" gives two choices.
	            String[] accounts = accounts_list.split(",");
	            AccountSelectorDialog dlg = new AccountSelectorDialog(this.host, accounts, this.cqgMode);
	            dlg.setVisible(true);
	            // In Web API mode, closing without a choice (-1) exits; in cqgMode -1 is returned
	            // to the caller.
	            if(!cqgMode && dlg.selectedIndex == -1) {
	                this.exitApplication();
	            }
	            return dlg.selectedIndex;
	        }
	}
	
	@Override
	public String formatLabel(String symbol, double tick, int digits) {
        return this.enabled?PriceFormatter.format(symbol, tick, digits):this.provider.format_price(symbol, tick);
	}
	@Override
    public void on_status(String symbol, double avgPrice, int position, String queryId, int reqId, int lastTradeDate, int error) {
        super.on_status(symbol, avgPrice, position, queryId, reqId, lastTradeDate, error);
        // Only in licensed Web API mode: the average entry price is parsed from queryId with the
        // locale format and the displayed PnL is recomputed. Unknown instruments and PnL shown as
        // "--" are skipped.
        if(!cqgMode && BuildInfo.ninjaLicensed){
            OrderManager instrument = this.getInstrument(symbol);
            if(instrument == null || instrument.positionSummary.formattedPnl.equals("--")) {
                return;
            }
    
            try {
                instrument.avgEntryPrice = numberFormat.parse(queryId).doubleValue();
            } catch (ParseException var9) {
                Logger2.error((new StringBuilder()).append("Error on parse: ").append(queryId).toString());
            }
    
            instrument.positionSummary.formattedPnl = instrument.formatValue(instrument.avgEntryPrice, instrument.positionSummary.netQty);
        }
    }

	@Override
	public final void onStart() {
        // Both book sides of each instrument are cleared under the shared lock, before the task
        // that enables trading is queued.
        synchronized(this.lock) {
            Iterator var2 = this.instruments.values().iterator();
    
            while(var2.hasNext()) {
                OrderManager instrument = (OrderManager)var2.next();
                instrument.depthFor(true).clear();
                instrument.depthFor(false).clear();
            }
        }
        // The enable and disable tasks run on the Swing event thread because they come from
        // provider callbacks.
        SwingUtilities.invokeLater(new EnableTradingTask(this));
    }
    @Override	
    public final void onStop() {
        SwingUtilities.invokeLater(new DisableTradingTask(this));
    }
	@Override
    public final void onAccountUpdate(String accountid, String key, String value, String currency) {
        Iterator e = this.tradeListeners.iterator();

        while(e.hasNext()) {
            TripleStringCallback c1 = (TripleStringCallback)e.next();
            c1.accept(key, value, currency);
        }

    }
	@Override
	public final void addTripleCallback(TripleStringCallback callback) {
		tradeListeners.add(callback);
	}
	@Override
    public final void addValueCallback(ValueCallback callback) {
		priceListeners.add(callback);
	}
	@Override
	public final void addAccountListener(OrderActions ocm) {
		orderListeners.add(ocm);
	}
	@Override
	public final void addSimpleCallback(SimpleCallback callback) {
		depthListeners.add(callback);
	}
	@Override
	public final void addObjectCallback(ObjectCallback callback) {
		fillListeners.add(callback);
	}
	@Override
	public final void addTimedCallback(TimedCallback callback) {
	        cancelListeners.add(callback);
	}
	@Override
	public final void cancelOrder(Order2 order) {
		// The order is found by symbol and client order id.
		provider.cancel_order(order.security.symbol, order.clOrdId);
	}
	
	@Override
	public final void convertToMarket(Order2 order) {
		CqgWebApiAdapter connector = (CqgWebApiAdapter) provider;
		String symbol = order.security.symbol;
		OrderSide side = order.side;
		String order_id = order.clOrdId;
        int account = Integer.parseInt(order.text);
		long when = order.exchangeId;
        int newPrice;
        int newPrice2;
        InstrumentState instrument = connector.instrumentsById.get(connector.contractIdsBySymbol.get(symbol).intValue());
        if(side == OrderSide.BUY) {
            newPrice = instrument.bestBid.getPrice();
        } else {
            newPrice = instrument.bestAsk.getPrice();
        }
        // new limit price: five ticks away from the current best price, in the direction of the order side
        newPrice2 = (int)Math.round((double)(5 * (side == OrderSide.BUY?1:-1) + instrument.scaleTicks(newPrice)) * instrument.priceScale / instrument.tickSize);
        OrderBookManager client = connector.client;
        Proto.OrderStatus orderStatus;
        // The current status supplies the original client order id; without it the error is logged
        // and no request is sent.
        if((orderStatus = (Proto.OrderStatus)client.orderStatuses.get(order_id)) == null) {
            Logger2.error((new StringBuilder()).append("Order with order_id=").append(order_id).append(" not found").toString());
        } else {
            // Each modify gets a new random client order id, which goes into pendingClOrderIds
            // before the request is sent.
            Proto.ModifyOrder order2 = Proto.ModifyOrder.newBuilder().setOrderId(order_id).setAccountId(account).setOrigClOrderId(orderStatus.getOrder().getClOrderId()).setWhenUtcTime(when).setLimitPrice(newPrice2).setClOrderId(UUID.randomUUID().toString()).build();
            Proto.OrderRequest.Builder request = Proto.OrderRequest.newBuilder().setModifyOrder(order2);
            client.pendingClOrderIds.add(order2.getClOrderId());
            client.session.sendOrderRequest(request);
        }
    }


	@Override
	public final void onOrderUpdate(String symbol, String order_id, boolean allOrNone, double condition,
			double triggerPrice, Proto.Order.OrderType orderType, int originalQty, long exchangeId, Proto.OrderStatus.Status status,
			String timeInForce, int reason, long when, List<Proto.TransactionStatus> fills, long contractScale,
			double tickSize) {
        Order2 order = new LimitOrder(Base32.decode(order_id), new OrderManager(symbol, 0,"","", symbol), allOrNone, condition, triggerPrice, originalQty);
        order.exchangeId = Long.valueOf(exchangeId);
        order.type = OrderType.fromString(orderType.name());
        order.clOrdId = order_id;
        order.state = OrderStatus.fromString(status.name());
        order.timeInForce = TimeInForce.fromString(timeInForce);
        // Here text carries the reason code as a decimal string.
        order.text = Integer.toString(reason);
		for(Proto.TransactionStatus tt: fills) {
		if(Proto.TransactionStatus.Status.valueOf(tt.getStatus()) == Proto.TransactionStatus.Status.FILL) {
			for(Proto.Trade trade: tt.getTradeList()) {
				int exec_id = Base32.decode(order_id);
	            NamedItem fill = new NamedItem(exec_id);
	            // The trade price is scaled by tickSize, for example 4020 * 0.25 = 1005.0.
	            fill.weight = trade.getPrice()*tickSize;
	            // The quantity is made positive, so -2 becomes 2.
	            fill.index = Math.abs(trade.getQty());
	            fill.key = trade.getTradeId();
	            // The label is the numeric sum written as text, for example 7 + 1000 gives "1007".
	            fill.label = Long.toString(contractScale+trade.getTradeUtcTime());
	            for(ObjectCallback c1 : this.fillListeners) {
	            	c1.accept(fill, order);
	            }
			}			
		}
		}
		switch(status){
        case FILLED:
                Iterator c3 = this.orderListeners.iterator();
                while(c3.hasNext()) {
                    OrderActions c1 = (OrderActions)c3.next();
                    // A fill removes the order from the order listeners through cancelOrder, but
                    // cancelListeners are not told.
                    c1.cancelOrder(order);
                }
                break;
        case REJECTED:
        		break;
	case CANCELLED:
	case EXPIRED:
	case DISCONNECTED:
		Iterator c2 = this.orderListeners.iterator();

		while(c2.hasNext()) {
			OrderActions c1 = (OrderActions)c2.next();
			c1.cancelOrder(order);
		}

		c2 = this.cancelListeners.iterator();
		while(c2.hasNext()) {
			TimedCallback c1 = (TimedCallback)c2.next();
			// Cancel listeners also get the update's timestamp.
			c1.accept(order, when);
		}
		break;

        default:
        	Logger2.warn((new StringBuilder()).append("Ignored order status:").append(status).toString());


	}
	}
	@Override
	public final void onOrderUpdateLegacy(String symbol, String order_id, boolean allOrNone, double condition,
			double triggerPrice, Proto.Order.OrderType orderType, int originalQty, long exchangeId, Proto.OrderStatus.Status status,
			String timeInForce, int reason, List<Proto.TransactionStatus> fills, long contractScale,
			double tickSize) {
        Order2 order = new LimitOrder(Base32.decode(order_id), new OrderManager(symbol, 0,"","", symbol), allOrNone, condition, triggerPrice, originalQty);
        order.exchangeId = Long.valueOf(exchangeId);
        order.type = OrderType.fromString(orderType.name());
        order.clOrdId = order_id;
        order.state = OrderStatus.fromString(status.name());
        order.timeInForce = TimeInForce.fromString(timeInForce);
        order.text = Integer.toString(reason);
        Iterator c1a = this.orderListeners.iterator();
        while(c1a.hasNext()) {
            OrderActions c1 = (OrderActions)c1a.next();
            c1.convertToMarket(order);
        }
		for(Proto.TransactionStatus tt: fills) {
		if(Proto.TransactionStatus.Status.valueOf(tt.getStatus()) == Proto.TransactionStatus.Status.FILL) {
			for(Proto.Trade trade: tt.getTradeList()) {
				int exec_id = Base32.decode(order_id);
	            NamedItem fill = new NamedItem(exec_id);
	            fill.weight = trade.getPrice()*tickSize;
	            fill.index = Math.abs(trade.getQty());
	            fill.key = trade.getTradeId();
	            fill.label = Long.toString(contractScale+trade.getTradeUtcTime());
	            for(ObjectCallback c1 : this.fillListeners) {
	            	c1.accept(fill, order);
	            }
			}			
		}
		}
	}
	@Override
	public final TimeInForce[] getTimeInForces() {
        // Licensed builds list their own choices, with ATO and ATC only in cqgMode; otherwise the
        // superclass decides.
        if(BuildInfo.ninjaLicensed){
            return cqgMode ?
                    new TimeInForce[]{TimeInForce.DAY, TimeInForce.GTC, TimeInForce.FAK, TimeInForce.FOK, TimeInForce.ATO, TimeInForce.ATC} :
            		new TimeInForce[]{TimeInForce.DAY, TimeInForce.GTC, TimeInForce.FAK, TimeInForce.FOK};
        }
        return super.getTimeInForces();
	}
	@Override
	public final OrderType[] getOrderTypes() {
        // Licensed builds offer MKT and LMT in both modes.
        if(BuildInfo.ninjaLicensed){
            return cqgMode ?
                    new OrderType[]{OrderType.MKT, OrderType.LMT} :
            	new OrderType[]{OrderType.MKT, OrderType.LMT};
        }
        return super.getOrderTypes();
	}

	@Override
	public final String mapSymbol(String symbol) {
        // strip a "<first letter>.US." prefix
        String prefix = symbol.substring(0, 1);
        prefix = (new StringBuilder()).append(prefix).append(".US.").toString();
        if(symbol.startsWith(prefix)) {
            symbol = symbol.substring(prefix.length());
        }

        return symbol;

	}

	@Override
	public final void onError(String message) {
        try {
        	// Blocks until the message is dismissed, then exits; if the wait is interrupted, a
        	// RuntimeException is thrown and the exit is skipped.
        	this.uiHelper.showMessageAndWait(message);
        	this.exitApplication();
        } catch (InterruptedException e) {
            throw new RuntimeException("This should not happen", e);
        }

    }
}
