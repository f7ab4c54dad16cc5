package biz.norvomex.cme.md.handler;

/**
 * Failure while replaying queued incremental packets.
 */
public class ReplayException extends HandlerException {

    public ReplayException(String message) {
        super(message);
    }
}
