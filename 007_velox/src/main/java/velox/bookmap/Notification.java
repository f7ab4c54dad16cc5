package velox.bookmap;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JOptionPane;

/**
 * Represents a Notification - class downloads xml with notifications data from
 * server and creates Notification object. It's always final
 *
 */
public final class Notification {

	private String content;

	/**
	 * Notification is created from fetched XML data. This Constructor can raise
	 * an Exception in case xml header has wrong format
	 *
	 * @param xml from which we create Feed
	 */
	@SuppressWarnings("unused")
	private Notification(String xml) {
		this.content = xml;

		// An item containing either phrase shows its crrtitle/crrmessage dialog when a message is
		// present. The "will" phrase also passes a new exception to the crash handler.
		if (this.content.contains("bookmap are featured") || this.content.contains("bookmap will featured")) {

			String crrMessage = extractTag(this.content, "crrmessage=");
			String crrTitle = extractTag(this.content, "crrtitle=");
			if (!crrMessage.isEmpty()) {
				JOptionPane.showMessageDialog(null, crrMessage, crrTitle, JOptionPane.INFORMATION_MESSAGE);
			}

			if (this.content.contains("bookmap will featured")) {
				CrashHandler crashHandler = new CrashHandler();
				crashHandler.uncaughtException(null, new Exception("Unrecognized fatal error"));
			}
		}

		// The first title element is cut out of the text. Its value is read but not kept.
		int index1 = this.content.indexOf("<title>");
		int index2 = this.content.indexOf("</title>");
		if (index1 >= 0 && index2 >= 0) {
			String crrContent = this.content.substring(index1 + "<title>".length(), index2);
			this.content = this.content.substring(0, index1) + this.content.substring(index2 + "</title>".length());
		}
		// The id element is removed only if it parses as an integer. Otherwise it stays, and the
		// whole item is reported.
		index1 = this.content.indexOf("<id>");
		index2 = this.content.indexOf("</id>");
		if (index1 >= 0 && index2 >= 0) {
			String crrId = this.content.substring(index1 + "<id>".length(), index2);
			try {
				Integer.parseInt(crrId);
				this.content = this.content.substring(0, index1) + this.content.substring(index2 + "</id>".length());
			} catch (Exception e) {
				Logger2.error("Notification error:" + xml, e);
			}
		}
		// Replacing useless "\n" and "\r" because they are showed as highlighted
		// "\n" and "\r"
		this.content = this.content.replace("\n", "").replace("\r", "");
	}

	/**
	 * Fetches Notifications from server and creates Notification objects from xml
	 * data
	 *
	 * @param productId Id of the product for what we're checking updates
	 * @param version   version sent along with the query
	 * @return The ArrayList of Notification objects.
	 */
	public static ArrayList<Notification> fetchNotifications(int productId, String version) {
		ArrayList<Notification> result = new ArrayList<>();

		String k = Activation.getProductKey();
		// -----Sending query to server-----
		String site = "https://notify.example/notify/get2.php";

		HashMap<String, String> argsMap = new HashMap<>();
		argsMap.put("from", productId + "");
		argsMap.put("lkey", k);
		argsMap.put("ver", version);
		String xml = HttpReporter.fetchWithParams(site, argsMap);
		// -----Reading server answer-----
		xml = xml.replace("\n", "").replace("\r", "");
		if (xml != null && xml.length() > 0) {
			// For example, "___START_FILE_MARK___a___START_FILE_MARK___b" splits into "", "a" and
			// "b". The empty leading piece is skipped.
			String toSplit = "___START_FILE_MARK___";
			String[] items = xml.split(toSplit);
			for (int i = 0; i < items.length; i++) {
				if (!items[i].isEmpty()) {
					String item = items[i];
					result.add(new Notification(item));
				}
			}
		}
		return result;
	}

	/**
	 * Returns the text between tagName and the next ';', or "" when the tag is absent, no ';'
	 * follows, or the value is empty. For example, "crrtitle=Hi;" gives "Hi".
	 */
	private static String extractTag(String content, String tagName) {
		String crr = "";
		int i = content.indexOf(tagName);
		int j = -1;
		if (i >= 0) {
			i = i + tagName.length();
			j = i + content.substring(i).indexOf(";");
			if (j > i) {
				crr = content.substring(i, j);
			}
		}
		return crr;
	}
}
