/*
 * Connects a provider created by ProvidersFactory to the application through ProviderListener.
 * Attaching a host opens a logon dialog; cancelling it shuts down, and confirming it saves the
 * settings and connects. Warnings from the provider are screened in on_warn: a login failure
 * reopens logon, a fatal error shuts down, and a success message marks the host connected. Order
 * types and time-in-force choices are narrowed when the build's license flag is set.
 */
package velox.bookmap;

import bookmap.adapter.ProvidersFactory;
import bookmap.adapter.ta.ITaListener;
import bookmap.adapter.ta.ITaProvider;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public final class TaAdapter extends ProviderListener implements ITaListener {
	private final ITaProvider provider;

	@Override
	public final String getFeedPrefix() {
		return "TA";
	}

	@Override
	public final boolean accepts(double price) {
		return true;
	}

	@Override
	public final void onTick(long eventReference) {
	}

	@Override
	public final String getAccountName() {
		return "TA";
	}

	@Override
	public final void on_warn(String message, boolean error) {
		// Login failure: the dialog and the new logon attempt run later on the Swing event thread.
		// Returning here keeps the message from reaching super.on_warn.
		if (error && message.startsWith("Make sure TA API is installed properly before launching BookMap.")) {
			SwingUtilities.invokeLater(() -> {
				JOptionPane.showMessageDialog(host,
						"Login failed. User name or password is wrong.", "Error",
						JOptionPane.ERROR_MESSAGE);
				logon(host);
			});
			return;
		} else if (error && message.startsWith("BookMap encountered an error and needs to terminate.")) {
			// Fatal error: fini and exitApplication run in one try, so an exception from fini
			// skips exitApplication and is swallowed.
			JOptionPane.showMessageDialog(host, message, "Error", JOptionPane.ERROR_MESSAGE);
			try {
				fini();
				exitApplication();
			} catch (Exception ignore) {
			}
			return;
		}
		// The success message still falls through to super.on_warn after marking the host
		// connected.
		if ("TransAct API logged on successfully.".equals(message)) {
			host.setConnected(true);
		}
		super.on_warn(message, error);
	}

	@Override
	public final void setHost(BookMapFrame host) {
		super.setHost(host);
		// Logon starts as soon as a host is attached; logon returns at once when the host is null.
		logon(host);
	}

	private void logon(BookMapFrame host) {
		if (host == null) return;
		final LogonDialog dialog;
		dialog = new LogonDialog(host, "BookMap for TA API Logon", "Username:", "Password:",
				AppSettings.getGeneral2("TAUserName"));
		dialog.setVisible(true);
		if (dialog.cancelled) {
			try {
				// On cancel, a failure in fini is ignored so the provider is still shut down.
				fini();
			} catch (Exception ignore) {
			}
			exitApplication();
		} else {
			// The user name is saved so the next dialog is pre-filled from TAUserName. The demo
			// flag is stored as "1" or "0".
			AppSettings.setGeneral("TAUserName", dialog.getUserName());
			AppSettings
					.setGeneral("TAIsDemoConnection", dialog.demoCheckBox.isSelected() ? "1" : "0");
			provider.Connect(dialog.getUserName(), dialog.getPassword(),
					dialog.demoCheckBox.isSelected());
		}
	}

	@Override
	public final OrderType[] getOrderTypes() {
		if (BuildInfo.ninjaLicensed) {
			return new OrderType[] {OrderType.MKT, OrderType.LMT};
		} else {
			return super.getOrderTypes();
		}
	}

	@Override
	public final String buildInstrumentKey(String symbol, String exchange) {
		// The exchange is ignored, so the same symbol on two exchanges maps to one key.
		return symbol;
	}

	@Override
	public final TimeInForce[] getTimeInForces() {
		if (BuildInfo.ninjaLicensed) {
			return new TimeInForce[] {TimeInForce.DAY, TimeInForce.GTC, TimeInForce.IOC};
		} else {
			return super.getTimeInForces();
		}
	}

	@Override
	public final synchronized void add_instrument(final String symbol, final String exchange,
			final String instr_type, final double step_size, final double step_value) {
		super.add_instrument(symbol, exchange, instr_type, step_size, step_value);
		// After base registration, the symbol is also added to the subscription dialog's list.
		SubscribeTransActDlg.addInstrument(symbol);
	}

	public TaAdapter() {
		feed = BrokerType.DEFAULT;
		// The provider gets this object as its listener, so its callbacks such as on_warn come
		// back here.
		provider = ProvidersFactory.CreateTaProvider(this);
		// With enabled false, formatLabel always asks the provider to format prices.
		enabled = false;
	}

	@Override
	public final String formatLabel(String instrName, double value, int units) {
		return enabled ? PriceFormatter.format(instrName, value, units)
				: provider.format_price(instrName, value);
	}

	/**
	 * provides indication that application is completing
	 */
	@Override
	public final void exitApplication() {
		// Only shuts down the provider; no base-class exit handling is called.
		provider.shut_down();
	}

	/**
	 * add subscriber to current set of subscribers
	 *
	 * @param newListener
	 *            potential new listener ready for subscribing to interface
	 */
	public final void add_listener(ITaProvider newListener) {
		super.add_listener(newListener);
	}

}
