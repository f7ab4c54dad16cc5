/*
 * Static lookup table read once, at class initialization, from the resources/rithmicparams.txt
 * resource. Each record gives a key, a value and an extra text. A <base-path> placeholder in each
 * record is replaced by a root folder derived from where the class was loaded. Lookups return null
 * for unknown keys, and getKeys lists keys in sorted order.
 */
package velox.bookmap;

import java.io.File;
import java.net.URISyntaxException;
import java.util.Scanner;
import java.util.TreeMap;

public class RithmicParams {
	private static final TreeMap<String, String> values;
	private static final TreeMap<String, String> extras;
	
	static {
		values = new TreeMap<String, String>();
		extras = new TreeMap<String, String>();
		
		String rithmicRoot;
		try {
			rithmicRoot = new File(RithmicParams.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath()).toPath().resolve("..").normalize().toString();
			// Root is the parent of the code location. For example, C:\x\Main becomes
			// C:\x\Main\build and then C:\x\Installer_Single_Merged.
			if (rithmicRoot.endsWith("\\Main")) {
				rithmicRoot += "\\build";
			}
			if (rithmicRoot.endsWith("\\build")) {
				rithmicRoot = new File(rithmicRoot).toPath().resolve("../../Installer_Single_Merged").normalize().toString();
			}
		} catch (URISyntaxException e) {
			throw new RuntimeException("", e);
		}
		
		try (Scanner s = new Scanner(RithmicParams.class.getClassLoader().getResourceAsStream("resources/rithmicparams.txt"))) {
			while (s.hasNext()) {
				s.useDelimiter("========================================");
				// Records are separated by 40 equals signs and fields by 40 dashes, with CRLF
				// folded to LF and each field trimmed. A record with fewer than three fields
				// throws during class initialization, and a repeated key keeps the last record.
				String[] parts = s.next().replace("<base-path>", rithmicRoot).replace("\r\n", "\n").trim().split("----------------------------------------");
				String key = parts[0].trim();
				String value = parts[1].trim();
				String extra = parts[2].trim();
				values.put(key, value);
				extras.put(key, extra);
			}
		}
	}
	
	public static String getValue(String key) {
		return values.get(key);
	}
	
	public static String getExtra(String key) {
		return extras.get(key);
	}
	
	public static String[] getKeys() {
		return values.keySet().toArray(new String[] {});
	}
}
