/*
 * Carries an error for one channel as a reason, an optional exception, or both. Every constructor
 * rejects a null channelId. The first requires a reason and accepts a null exception. The second
 * leaves the exception null. The third requires an exception and keeps the default reason
 * "Exception". toString omits the exception part when it is null.
 */
package biz.norvomex.cme.md.handler.event;

public class ErrorEventArgs
{

    private String reason = "Exception";

    private Exception exception;

    private String channelId;

    public ErrorEventArgs(String channelId, String reason, Exception exception)
    {
        if (channelId == null)
            throw new NullPointerException("channelId == null");
        if (reason == null)
            throw new NullPointerException("reason == null");
        this.channelId = channelId;
        this.reason = reason;
        this.exception = exception;
    }

    public ErrorEventArgs(String channelId, String reason)
    {
        if (channelId == null)
            throw new NullPointerException("channelId == null");
        if (reason == null)
            throw new NullPointerException("reason == null");
        this.channelId = channelId;
        this.reason = reason;
    }

    public ErrorEventArgs(String channelId, Exception exception)
    {
        if (channelId == null)
            throw new NullPointerException("channelId == null");
        if (exception == null)
            throw new NullPointerException("exception == null");
        this.channelId = channelId;
        this.exception = exception;
    }

    public String getReason()
    {
        return reason;
    }

    public Exception getException()
    {
        return exception;
    }

    public final String getChannelId()
    {
        return channelId;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("ErrorEventArgs [");
        builder.append("CHANNEL: ").append(channelId);
        builder.append(", reason=").append(reason);
        if (exception != null)
            builder.append(", exception=").append(exception);
        builder.append(']');
        return builder.toString();
    }
}
