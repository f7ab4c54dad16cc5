package velox.structuredexceptionhook;

/**
 * Called by the native exception hook on the thread where a structured exception occurred.
 */
public interface StructuredExceptionCallback {
	void handleException(StructuredExceptionInformation information);
}
