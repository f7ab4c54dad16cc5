/*
 * Drives BookMapLaunchDialog on the Swing event thread with every licence flag turned on. It
 * checks the replay and live platform lists and the mode Main.selectedMode derives from each
 * choice. It also checks that OK closes the dialog and marks it confirmed. The flags are static
 * and shared across tests, so reset turns them off and disposes the dialog after each run.
 */
package velox.bookmap;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import velox.ib.Main;

/** Job P2: the launch dialog, behind the activation check. */
class BookMapLaunchDialogTest {
	BookMapLaunchDialog dialog;

	@AfterEach
	void reset() throws Exception {
		licensed(false);
		if (dialog != null) {
			SwingUtilities.invokeAndWait(dialog::dispose);
		}
	}

	/** The flags as a passed activation check leaves them (on), or as they start. */
	private static void licensed(boolean on) {
		// Chained assignment gives every flag the same value.
		Features.activated = Features.allowTrading = on;
		BrokerCatalog.allowCqg = BrokerCatalog.allowTws = BrokerCatalog.allowS5 = BrokerCatalog.allowTt = on;
		BrokerCatalog.allowIqFeed = BrokerCatalog.allowRithmic = on;
		MarketFeatures.allowEquities = MarketFeatures.allowNanotick = on;
	}

	@Test
	void listsFollowLicenceAndChoiceGivesMainsMode() throws Exception {
		licensed(true); // what a passed activation check leaves
		// Launch mode "0" with both saved indexes removed, so the lists start from their default
		// selections. The last assertion expects launchmode still to be "0" after OK.
		AppSettings.setGeneral("launchmode", "0");
		AppSettings.removeGeneral("platform_index");
		AppSettings.removeGeneral("replay_index");

		SwingUtilities.invokeAndWait(() -> dialog = new BookMapLaunchDialog());
		// setVisible is queued without waiting, so the test thread keeps going while the dialog
		// shows.
		SwingUtilities.invokeLater(() -> dialog.setVisible(true));
		assertEquals(List.of("Recorded by Bookmap", "Nasdaq TotalView ITCH", "Nanotick"), onEdt(() -> items(dialog.replayCombo)));

		// The licence worker runs the real check: the activation stand-in refuses and the licence
		// prompt opens. Activating there is what lets the worker finish.
		LicenseDialog2 prompt = waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof LicenseDialog2 && w.isShowing()) {
					return (LicenseDialog2) w;
				}
			}
			return null;
		});
		// While the prompt is open, activation is still off and OK stays disabled. Setting the
		// flag and disposing the prompt lets the check finish and enable OK.
		assertFalse(Features.activated);
		assertFalse(onEdt(() -> dialog.okButton.isEnabled()));
		Features.activated = true;
		SwingUtilities.invokeAndWait(prompt::dispose);
		waitFor(() -> dialog.okButton.isEnabled() ? Boolean.TRUE : null);

		Map<String, String> modes = new LinkedHashMap<>();
		modes.put("CQG Trader / CQG Integrated Client", "cqg");
		modes.put("Interactive Brokers TWS", "realtime");
		modes.put("S5 Trader", "oec");
		modes.put("TT API", "tt");
		modes.put("CQG Continuum", "cqg_web");
		modes.put("IQFeed", "iqfeed");
		modes.put("Rithmic", "rithmic");
		// Live mode lists the seven platforms in this order. With platform_index removed, the
		// initial choice is CQG Continuum.
		SwingUtilities.invokeAndWait(() -> dialog.liveRadio.doClick());
		assertEquals(new ArrayList<>(modes.keySet()), onEdt(() -> items(dialog.platformCombo)));
		assertEquals("CQG Continuum", dialog.getSelectedPlatform());
		// Selecting each platform in turn must map to its mode name, for example "Interactive
		// Brokers TWS" gives "realtime".
		for (Map.Entry<String, String> e : modes.entrySet()) {
			SwingUtilities.invokeAndWait(() -> dialog.platformCombo.setSelectedItem(e.getKey()));
			assertEquals(e.getValue(), Main.selectedMode(dialog), e.getKey());
		}

		SwingUtilities.invokeAndWait(() -> {
			dialog.replayRadio.doClick();
			dialog.replayCombo.setSelectedItem("Nanotick");
		});
		assertEquals("replay", Main.selectedMode(dialog));
		assertEquals("Nanotick", Main.getFeedName());
		SwingUtilities.invokeAndWait(() -> dialog.replayCombo.setSelectedItem("Recorded by Bookmap"));
		Main.selectedMode(dialog);

		SwingUtilities.invokeAndWait(() -> dialog.okButton.doClick());
		assertTrue(dialog.confirmed);
		assertFalse(dialog.isVisible());
		assertEquals("0", AppSettings.getGeneral2("launchmode"));
	}

	private static List<Object> items(JComboBox<?> combo) {
		List<Object> list = new ArrayList<>();
		for (int i = 0; i < combo.getItemCount(); i++) {
			list.add(combo.getItemAt(i));
		}
		return list;
	}

	/**
	 * Runs the call on the event thread and carries its result out through a one-element array. A
	 * checked exception is wrapped in RuntimeException, which invokeAndWait reports to the caller
	 * as an InvocationTargetException.
	 */
	private static <T> T onEdt(Callable<T> call) throws Exception {
		Object[] result = new Object[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = call.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	/**
	 * Polls the probe on the event thread every 50 ms for up to 10 seconds and returns the first
	 * non-null value. On timeout, fail throws, so the final return is never reached.
	 */
	private static <T> T waitFor(Callable<T> probe) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			T value = onEdt(probe);
			if (value != null) {
				return value;
			}
			Thread.sleep(50);
		}
		fail("timed out");
		return null;
	}
}
