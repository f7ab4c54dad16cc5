package biz.norvomex.cme.md.handler;

/**
 * Unchecked error of the handler: bad configuration, wrong state or failed processing.
 */
public class HandlerException extends RuntimeException {

    public HandlerException(String message) {
        super(message);
    }

    public HandlerException(String message, Throwable cause) {
        super(message, cause);
    }

    public HandlerException(Throwable cause) {
        super(cause);
    }
}
