/*
 * Connects the book map to an S5 provider and handles its logon. The constructor creates the
 * provider with itself as listener and an EventRouter as view. setHost then shows a logon dialog,
 * saves its settings and passes the credentials to the provider's Connect. Provider callbacks for
 * warnings, instruments and accounts arrive through IS5Listener and are mostly forwarded to
 * ProviderListener. Failed logons show an error and re-open the logon dialog on the Swing event
 * thread.
 */
package velox.ib;

import bookmap.adapter.IAccount;
import bookmap.adapter.ProvidersFactory;
import bookmap.adapter.s5.IS5Listener;
import bookmap.adapter.s5.IS5Provider;

import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import velox.bookmap.AppSettings;
import velox.bookmap.BookMapFrame;
import velox.bookmap.BrokerType;
import velox.bookmap.BuildInfo;
import velox.bookmap.EventRouter;
import velox.bookmap.InstrumentSubscribeDlg;
import velox.bookmap.LogonDialog;
import velox.bookmap.NanoClock;
import velox.bookmap.OrderType;
import velox.bookmap.PriceFormatter;
import velox.bookmap.ProviderListener;
import velox.bookmap.TimeInForce;
import velox.bookmap.TTWindow;
import velox.bookmap.TripleStringCallback;

public class Book_Trader_S5 extends ProviderListener implements IS5Listener {
	/**
	 * Maps add_instrument's type argument to the exchId the instrument was registered under.
	 * subscribe looks up its own exchId argument here.
	 */
	private final HashMap<String, String> instrumentIds3 = new HashMap<String, String>();
	private final IS5Provider provider2;
	/**
	 * NanoClock time of the last subscription-limit warning raised as an error. Zero means none
	 * yet.
	 */
	private long lastLimitWarningTime = 0;

	public Book_Trader_S5() {
		feed = BrokerType.DEFAULT;

		provider2 = ProvidersFactory.CreateS5Provider(this);
		view = new EventRouter();
	}

	@Override
	public final void setHost(BookMapFrame host) {
		super.setHost(host);
		showLoginDialog(host);
	}

	/**
	 * A null host does nothing. On cancel, fini runs with any exception ignored and the
	 * application exits. Otherwise the user name and the demo flag, stored as "1" or "0", are
	 * saved before connecting, so they prefill the next dialog.
	 */
	private void showLoginDialog(BookMapFrame host) {
		if (host == null) {
			return;
		}

		final LogonDialog dialog;

		dialog = new LogonDialog(host, "BookMap for S5 Logon", "S5 Trader Username:", "S5 Trader Password:",
		                         AppSettings.getGeneral2("S5UserName"),
		                         "1".equals(AppSettings.getGeneral2("S5IsDemoConnection")));
		dialog.setVisible(true);

		if (dialog.cancelled) {
			try {
				fini();
			} catch (Exception e) {
			}
			exitApplication();
			return;
		}

		AppSettings.setGeneral("S5UserName", dialog.getUserName());
		AppSettings.setGeneral("S5IsDemoConnection", (dialog.demoCheckBox.isSelected()? "1" : "0"));

		// An empty user name is sent as a single space.
		String userName = dialog.getUserName();
		if (userName.isEmpty()) {
			userName = " ";
		}
		provider2.Connect(userName, dialog.getPassword(), dialog.demoCheckBox.isSelected());
	}// showLoginDialog()

	@Override
	public final boolean accepts(final double price) {
		final boolean result;
		if (Math.abs(price) > 0.000001) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public final void onTick(final long nowNanos) {

	}// onTick()

	@Override
	public final String getFeedPrefix() {
		return "S5";
	}

	@Override
	public final String getAccountName() {
		return "S5";
	}

	@Override
	public void fini() {
		BuildInfo.ninjaRecording = false;
		closeRecorder();
		provider2.fini();
	}// fini()

	@Override
	public final void unsubscribe(final String accountId) {
		provider2.unsubscribe(accountId);
		removeInstrument(accountId);
	}// unsubscribe()

	@Override
	public final String buildInstrumentKey(final String instrId, final String strName) {
		return instrId;
	}

	public void add_listener(final IS5Provider provider) {
		super.add_listener(provider);
	}// add_listener()

	@Override
	public void on_warn(final String msg, final boolean isError) {
		// Logon and connection failures are not passed on. Instead the text is mapped by substring
		// to a short message shown on the event thread, after which the logon dialog opens again.
		if (msg.startsWith("Logon failed with reason code") ||
		msg.startsWith("S5 API system error: Connect to OEC Server failed. Please check your internet connection.")) {
			SwingUtilities.invokeLater(() -> {
				String str;
				if (msg.contains("InvalidUserOrPassword")) {
					str = "Login failed. User name or password is wrong.";
				} else if (msg.contains("DataError")) {
					str = "Connection lost.";
				} else if (msg.contains("Please check your internet connection.")) {
					str = "Connect to OEC Server failed. Please check your internet connection.";
				} else {
					str = "Login failed.";
				}
				JOptionPane.showMessageDialog(host, str, "Error", JOptionPane.ERROR_MESSAGE);
				showLoginDialog(host);
			});
		} else {
			if ("Logon/failover completed: API connected successfully.".equals(msg)) {
				host.setConnected(true);
			}
			final boolean isError2;
			// Subscription-limit messages are raised to errors at most once per second (1000000000
			// ns). For example, a warning at t is an error, while one at t + 0.5 s keeps the
			// caller's isError.
			if (msg.startsWith("S5 API system error: Your subscription limit") &&
			    (lastLimitWarningTime + 1000000000L < NanoClock.currentNanos())) {
				lastLimitWarningTime = NanoClock.currentNanos();
				isError2 = true;
			} else {
				isError2 = isError;
			}
			super.on_warn(msg, isError2);
		}
	}// on_warn()

	@Override
	public final void subscribe(final String exchId, final String secType, final String accountId) {
	    String key = instrumentIds3.get(exchId);
	    // A key that was mapped but is no longer in instrumentIds, because it was removed, allows
	    // a new subscription. Otherwise the host, cast to TTWindow, leaves its connecting state
	    // before the notice is shown.
	    if (key != null && instrumentIds.contains(key)) {
	        ((TTWindow)host).setConnecting(false);
	        final String msg = "Already subscribed to " + exchId + " (" + key + ")";
	        JOptionPane.showMessageDialog(host, msg, "Already subscribed", JOptionPane.INFORMATION_MESSAGE);
	    } else {
	        super.subscribe(exchId, secType, accountId);
	    }
	}// subscribe()

	/**
	 * Synchronized, so the name map and registration change together. A tick size of 0.0 becomes
	 * 1.0. exchId becomes the instrument key, with a fixed "S5" and "FUTURE".
	 */
	public synchronized void add_instrument(final String exchId, final String type, final double mpv,
	                                        double tickSize) {
	    instrumentIds3.put(type, exchId);
	    if (tickSize == 0.0) {
	        tickSize = 1.0;
	    }
	    super.add_instrument(exchId, "S5", "FUTURE", mpv, tickSize);
	    InstrumentSubscribeDlg.addInstrument(type);
	}// add_instrument()

	public void instrument_not_found(final String localSymbol, final String msg) {
	    super.instrument_not_found(localSymbol, "S5", "FUTURE", msg);
	}


	@Override
	public final TimeInForce[] getTimeInForces() {
		if (BuildInfo.ninjaLicensed) {
			return new TimeInForce[] { TimeInForce.DAY, TimeInForce.GTC, TimeInForce.FOK, TimeInForce.IOC };
		}

		return super.getTimeInForces();
	}// getTimeInForces()

	@Override
	public final OrderType[] getOrderTypes() {
		if (BuildInfo.ninjaLicensed) {
			return new OrderType[] { OrderType.MKT, OrderType.LMT };
		}

		return super.getOrderTypes();
	}// getOrderTypes()

	@Override
	public final String formatLabel(final String accountName, final double units, final int noDigits) {
		return PriceFormatter.format(accountName, units, noDigits);
	}// formatLabel()

	/**
	 * Stores the account on the router and registers the router as its listener. It then gives
	 * every account listener the name, number and broker, and marks the host connected.
	 */
	public void AccountSelected(IAccount selectedAccount) {
		final EventRouter router = (EventRouter) view;
		router.account = selectedAccount;
		router.account.AddListener(router);
		for (TripleStringCallback callback : router.accountListeners) {
			router.account.getId();
			callback.accept(router.account.getName(), router.account.getNumber(), router.account.getBroker());
		}
		host.setConnected(true);
	}
}// class Book_Trader_S5
