/*
 * Connects a provider created by ProvidersFactory to the application through ProviderListener.
 * Attaching a host opens a logon dialog; cancelling it shuts down, and confirming it saves the
 * settings and connects. Warnings from the provider are screened in on_warn: a login failure
 * reopens logon, a fatal error shuts down, and a success message marks the host connected. Order
 * types and time-in-force choices are narrowed when the license flag is set.
 */
package velox.bookmap;

import bookmap.adapter.ProvidersFactory;
import bookmap.adapter.tt.ITtListener;
import bookmap.adapter.tt.ITtProvider;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import velox.ib.Main;

/**
 * Connector between BookMap and TT
 */
public final class TtAdapter extends ProviderListener implements ITtListener {
	private ITtProvider provider;

	@Override
	public final String getFeedPrefix() {
		return "TT";
	}

	@Override
	public final boolean accepts(double price) {
		return true;
	}

	@Override
	public final void onTick(long eventReference) {
		// The long reference is narrowed to int, keeping only its low 32 bits.
		provider.drag_and_drop((int) eventReference);
	}

	@Override
	public final String getAccountName() {
		return "TT";
	}

	@Override
	public final void on_warn(String message, boolean error) {
		if (error && message.startsWith("Make sure TT API is installed properly before launching BookMap.")) {
			// Login failure: the error dialog and a new logon attempt run later on the Swing event
			// thread, and the message is not passed to super.on_warn.
			SwingUtilities.invokeLater(() -> {
				JOptionPane.showMessageDialog(host,
						"Login failed. User name or password is wrong.", "Error",
						JOptionPane.ERROR_MESSAGE);
				logon(host);
			});

			return;
		} else if (error && message.startsWith("BookMap encountered an error and needs to terminate.")) {
			// Fatal error: an exception from fini skips exitApplication and is swallowed.
			JOptionPane.showMessageDialog(host, message, "Error", JOptionPane.ERROR_MESSAGE);
			try {
				fini();
				exitApplication();
			} catch (Exception ignore) {
			}
			return;
		}
		// Marks the host connected, then still falls through to super.on_warn.
		if ("TT API logged in".equals(message)) {
			host.setConnected(true);
		}
		super.on_warn(message, error);
	}

	@Override
	public final void setHost(BookMapFrame host) {
		super.setHost(host);
		logon(host);
	}

	private void logon(BookMapFrame host) {
		if (host == null) return;
		final LogonDialog dialog;
		dialog = new LogonDialog(host, "BookMap for TT API Logon", "X_Trader Username:",
				"X_Trader Password:", AppSettings.getGeneral2("TTUserName"));
		dialog.setVisible(true);
		if (dialog.cancelled) {
			try {
				// On cancel, a failure in fini is ignored so exitApplication still runs.
				fini();
			} catch (Exception ignore) {
			}
			exitApplication();
		} else {
			// Saved values pre-fill the next dialog; the demo flag is stored as "1" or "0".
			AppSettings.setGeneral("TTUserName", dialog.getUserName());
			AppSettings.setGeneral("TTIsDemoConnection", dialog.demoCheckBox.isSelected() ? "1" : "0");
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
		// For example, exchange "EX" and symbol "SYM" give the key "EX SYM".
		return exchange + " " + symbol;
	}

	@Override
	public final TimeInForce[] getTimeInForces() {
		if (BuildInfo.ninjaLicensed) {
			return new TimeInForce[] {TimeInForce.DAY, TimeInForce.GTC, TimeInForce.FOK, TimeInForce.ATO, TimeInForce.ATC, TimeInForce.IOC};
		} else {
			return super.getTimeInForces();
		}
	}

	public TtAdapter() {
		feed = BrokerType.TT;
		provider = ProvidersFactory.CreateTtProvider(this);
		// Local formatting is used only when the setting is exactly "1"; otherwise the provider
		// formats prices.
		enabled =
				"1".equals(AppSettings.getGeneral2("skip_price_formatting"));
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
		// Application exit tasks run before the provider is shut down.
		Main.runExitTasks();
		provider.shut_down();
	}

	/**
	 * add subscriber to current set of subscribers
	 * 
	 * @param newListener
	 *            potential new listener ready for subscribing to interface
	 */
	public final void add_listener(ITtProvider newListener) {
		super.add_listener(newListener);
	}

}
