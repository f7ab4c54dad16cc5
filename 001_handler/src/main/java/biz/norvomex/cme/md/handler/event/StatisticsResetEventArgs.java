/*
 * Names the channel, security and symbol whose statistics were reset, and is passed to the reset
 * callback of the statistics listener.
 */
package biz.norvomex.cme.md.handler.event;

import biz.norvomex.cme.md.handler.SecurityId;

public class StatisticsResetEventArgs implements SecurityId {

    public StatisticsResetEventArgs(String channelId, int securityId, String symbol) {
        this.channelId = channelId;
        this.securityId = securityId;
        this.symbol = symbol;
    }

    private String channelId;
    private int securityId;
    private String symbol;

    /**
     * Lists all three fields. StringBuilder.append prints a null channel or symbol as "null"
     * instead of failing.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("StatisticsResetEventArgs [");
        sb.append("ChannelId=").append(channelId);
        sb.append(", SecurityId=").append(securityId);
        sb.append(", Symbol=").append(symbol);
        sb.append(']');
        return sb.toString();
    }

    public String getChannelId() {
        return channelId;
    }

    @Override
    public int getSecurityId() {
        return securityId;
    }

    public String getSymbol() {
        return symbol;
    }
}
