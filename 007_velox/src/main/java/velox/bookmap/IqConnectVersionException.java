package velox.bookmap;

/**
 * Thrown when IQConnect does not support the protocol version the connections ask for.
 */
public final class IqConnectVersionException extends Exception
{
}
