package velox.common;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Timer;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.codec.digest.DigestUtils;

import velox.bookmap.Activation;
import velox.bookmap.ActivationDialogs;
import velox.bookmap.AppModel;
import velox.bookmap.BuildInfo;
import velox.bookmap.BusEvent;
import velox.bookmap.Logger2;
import velox.bookmap.MessageDisplayTask;
import velox.bookmap.MouseButton;
import velox.bookmap.Order2;
import velox.bookmap.OrderType;
import velox.bookmap.TickListener;
import velox.bookmap.TimeInForce;
import velox.bookmap.TimerCallbackTask;

/**
 * Shared helpers: files, message dialogs, window setup, price and order lookups, screenshots.
 */
public final class Utils {

	/**
	 * A click on the chart that places or cancels an order, published on the event bus.
	 */
	public static class OrderClickEvent implements BusEvent {
		public int id;
		public String symbol;
		public boolean is_ctrl;
		public MouseButton button;
		public double price;
		public int quantity;
		public OrderType orderType;
		public int stop_order_offset;
		public TimeInForce duration;
	}

	// ---------- files ----------

	public static String readFile(File file, Charset charset) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), charset);
	}

	/**
	 * Writes or appends the bytes, creating missing folders; a failure is thrown to the caller.
	 */
	public static void writeFile(File file, byte[] bytes, boolean append) throws IOException {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		try (OutputStream out = new FileOutputStream(file, append)) {
			out.write(bytes);
		}
	}

	/**
	 * Folder holding the jar (or the class folder) the class was loaded from, ending with a
	 * separator; the working directory when the location is unknown.
	 */
	public static String getJarDirectory(Class<?> cls) {
		try {
			URL location = cls.getProtectionDomain().getCodeSource().getLocation();
			File parent = new File(location.toURI()).getAbsoluteFile().getParentFile();
			return parent.getPath() + File.separator;
		} catch (URISyntaxException | RuntimeException e) {
			Logger2.warn("can't locate the folder of " + cls.getName(), e);
			return BuildInfo.userDir + File.separator;
		}
	}

	// ---------- messages ----------

	/**
	 * Shows a message with the application name as title; called off the event thread it is
	 * queued to the event thread.
	 */
	public static void showMessage(Component parent, String message) {
		showMessage(parent, message, JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showMessage(Component parent, String message, int messageType) {
		MessageDisplayTask task = new MessageDisplayTask(parent, ActivationDialogs.applicationName, message, messageType);
		if (SwingUtilities.isEventDispatchThread()) {
			task.run();
		} else {
			SwingUtilities.invokeLater(task);
		}
	}

	public static void showMessage(Component parent, String title, String message, int messageType) {
		JOptionPane.showMessageDialog(parent, message, title, messageType);
	}

	public static void alert(Component parent, String message, String title, int messageType) {
		showMessage(parent, title, message, messageType);
	}

	public static void showError(Component parent, String message) {
		showMessage(parent, message, JOptionPane.ERROR_MESSAGE);
	}

	public static boolean confirm(Component parent, String message, String title) {
		return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	/**
	 * Trims a typed value; an empty value is rejected.
	 */
	public static String validateInput(String value) {
		String s = value == null ? "" : value.trim();
		if (s.isEmpty()) {
			throw new IllegalArgumentException("empty input");
		}
		return s;
	}

	// ---------- windows ----------

	/**
	 * Gives the window the application icon.
	 */
	public static void initWindow(Window window) {
		window.setIconImage(ActivationDialogs.loadIcon("frame-logo-release-trans.png").getImage());
	}

	/**
	 * Calls the listener's tick on a daemon timer thread of the given name.
	 */
	public static Timer startTimer(TickListener listener, long delay, long period, String name) {
		Timer timer = new Timer(name, true);
		timer.schedule(new TimerCallbackTask(listener), delay, period);
		return timer;
	}

	/**
	 * Writes the chart window as a PNG with the title and time in its bottom line.
	 */
	public static void saveSnapshot(Window window, File file, String title, long time) {
		// Without a file (Ctrl+S) the snapshot goes where the toolbar's screenshots go.
		if (file == null) {
			file = new File(new File(BuildInfo.getAppRoot(), "Screenshots"),
					title.replaceAll("[^A-Za-z0-9._-]", "_") + "_" + Logger2.dateStamp() + ".png");
		}
		try {
			file.getAbsoluteFile().getParentFile().mkdirs();
			BufferedImage image = capture(window);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.WHITE);
			g.drawString(title + "  " + new Date(time), 4, image.getHeight() - 4);
			g.dispose();
			ImageIO.write(image, "png", file);
			Logger2.info("snapshot saved: " + file.getAbsolutePath());
		} catch (IOException e) {
			Logger2.error("can't save snapshot " + file, e);
		}
	}

	/**
	 * Writes the window of the component as a PNG, to the given file or else to
	 * Screenshots/&lt;chart&gt;_&lt;date&gt;.png under the application root. Returns the path written,
	 * or null on failure.
	 */
	public static String saveScreenshot(JComponent source, File path, String chartName) {
		Component window = source.getTopLevelAncestor();
		File file = path;
		if (file == null) {
			String name = (chartName == null ? "chart" : chartName).replaceAll("[^A-Za-z0-9._-]", "_");
			file = new File(new File(BuildInfo.getAppRoot(), "Screenshots"), name + "_" + Logger2.dateStamp() + ".png");
		}
		try {
			file.getAbsoluteFile().getParentFile().mkdirs();
			ImageIO.write(capture(window != null ? window : source), "png", file);
			return file.getAbsolutePath();
		} catch (IOException e) {
			Logger2.error("can't save screenshot " + file, e);
			return null;
		}
	}

	private static BufferedImage capture(Component c) {
		BufferedImage image = new BufferedImage(Math.max(1, c.getWidth()), Math.max(1, c.getHeight()), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		// The chart canvas is drawn outside Swing: while "screenshot" is "todo", NotesPanel hands
		// over the chart's frame buffer and its position in the window.
		System.setProperty("screenshot", "todo");
		c.printAll(g);
		if ("done".equals(System.getProperty("screenshot"))) {
			java.awt.Point at = (java.awt.Point) System.getProperties().get("screenshot-position");
			g.drawImage((BufferedImage) System.getProperties().get("screenshot-img"), at.x, at.y, null);
		}
		System.clearProperty("screenshot");
		g.dispose();
		return image;
	}

	// ---------- prices and orders ----------

	public static int priceToTicks(double price, double tickSize) {
		return (int) Math.round(price / tickSize);
	}

	/**
	 * Tick size, in price units, of a symbol whose feed gave none: one unit.
	 */
	public static int tickSizeOf(String symbol) {
		return 1;
	}

	/**
	 * Quote rule for a trade without aggressor side: above the middle of bid and ask it was a buy.
	 */
	public static boolean isBuyInitiated(long time, int bid, int ask, int price) {
		return 2L * price > (long) bid + ask;
	}

	/**
	 * Active orders whose effective price lies within half a tick of the price.
	 */
	public static ArrayList<Order2> ordersAtPrice(Map<Integer, Order2> orders, double price, double tickSize, AppModel host) {
		ArrayList<Order2> result = new ArrayList<>();
		for (Order2 order : orders.values()) {
			if (order.isActive() && Math.abs(order.effectivePrice() - price) < tickSize / 2) {
				result.add(order);
			}
		}
		return result;
	}

	public static Order2 findOrderAt(Map<Integer, Order2> orders, double price, double tickSize, AppModel host) {
		return primaryOrder(ordersAtPrice(orders, price, tickSize, host));
	}

	/**
	 * The earliest placed of the orders, or null for none.
	 */
	public static Order2 primaryOrder(ArrayList<Order2> orders) {
		Order2 first = null;
		for (Order2 order : orders) {
			if (first == null || order.createdAt < first.createdAt) {
				first = order;
			}
		}
		return first;
	}

	// ---------- update server requests ----------

	/**
	 * Request signature sent with the licence key: SHA-256 hex of key and time.
	 */
	public static String getSignature(long time) {
		return DigestUtils.sha256Hex(Activation.getProductKeyOrEmpty() + time);
	}
}
