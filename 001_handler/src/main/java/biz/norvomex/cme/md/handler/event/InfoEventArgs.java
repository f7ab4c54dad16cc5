/*
 * Carries an informational text for a channel; the constructor rejects a null channelId or info.
 * Example: channel "310" with info "ok" prints as "InfoEventArgs [CHANNEL: 310, ok]".
 */
package biz.norvomex.cme.md.handler.event;

public class InfoEventArgs
{

    private String info;

    private String channelId;

    public InfoEventArgs(String channelId, String info)
    {
        if (channelId == null)
            throw new NullPointerException("channelId == null");
        if (info == null)
            throw new NullPointerException("info == null");
        this.channelId = channelId;
        this.info = info;
    }

    public String getInfo()
    {
        return info;
    }

    public final String getChannelId()
    {
        return channelId;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("InfoEventArgs [");
        builder.append("CHANNEL: ").append(channelId).append(", ");
        builder.append(info);
        builder.append(']');
        return builder.toString();
    }

}
