/*
 * Carries a warning for a channel: a required reason text and an optional exception.
 */
package biz.norvomex.cme.md.handler.event;

public class WarningEventArgs {

    public String getReason() {
        return reason;
    }

    public Exception getException() {
        return exception;
    }

    public final String getChannelId() {
        return channelId;
    }

    /**
     * Both constructors reject a null channel or reason the same way, while the exception may be
     * null.
     */
    public WarningEventArgs(String channelId, String reason, Exception e) {
        if (channelId == null) {
            throw new NullPointerException("channelId == null");
        }
        if (reason == null)
            throw new NullPointerException("reason == null");

        this.channelId = channelId;
        this.reason = reason;
        this.exception = e;
    }

    /**
     * Leaves the exception null, which getException returns and toString omits.
     */
    public WarningEventArgs(String channelId, String reason) {
        if (channelId == null) {
            throw new NullPointerException("channelId == null");
        }
        if (reason == null) {
            throw new NullPointerException("reason == null");
        }
        this.channelId = channelId;
        this.reason = reason;
    }

    private String reason;
    private String channelId;
    private Exception exception;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("WarningEventArgs [");
        sb.append("CHANNEL: ").append(this.channelId);
        sb.append(", reason=").append(this.reason);
        // The exception part appears only when one was given; without it the text is like
        // "WarningEventArgs [CHANNEL: 7, reason=gap]".
        if (this.exception != null)
            sb.append(", exception=").append(this.exception);
        sb.append(']');
        return sb.toString();
    }
}
