package velox.structuredexceptionhook;

/**
 * What the native exception hook reports about a structured exception.
 */
public final class StructuredExceptionInformation {
	public final int exceptionCode;
	public final long exceptionAddress;

	public StructuredExceptionInformation(int exceptionCode, long exceptionAddress) {
		this.exceptionCode = exceptionCode;
		this.exceptionAddress = exceptionAddress;
	}

	@Override
	public String toString() {
		return String.format("Structured exception 0x%08X at 0x%016X", exceptionCode, exceptionAddress);
	}
}
