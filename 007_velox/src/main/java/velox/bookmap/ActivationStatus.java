/*
 * Lists the outcomes of an activation check, and each one carries a fixed integer code from 0 to
 * 4.
 */
package velox.bookmap;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ActivationStatus{
	Genuine(0),
    GenuineFeaturesChanged(1),
    NotGenuine(2),
    NotGenuineInVM(3),
    InternetError(4);
	
	private int code;

	/**
	 * Maps each code back to its constant and is filled once by the static block. If two constants
	 * shared a code, the one declared later would win.
	 */
	private static final Map<Integer, ActivationStatus> codeLookup = new HashMap<>();

	static {
		for (final ActivationStatus status : EnumSet.allOf(ActivationStatus.class)) {
			codeLookup.put(status.code, status);
		}
	}
	
	private ActivationStatus(final int code) {
		this.code = code;
	}
}
