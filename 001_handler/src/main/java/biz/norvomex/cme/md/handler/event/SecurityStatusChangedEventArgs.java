/*
 * Holds one security status change: the symbol, security id and group, the new status and trading
 * event, the raw status message and its sequence number. Getters return the fields exactly as the
 * constructor stored them. toString prints the identifiers, status and trading event, but leaves
 * out the message and the sequence number.
 */
package biz.norvomex.cme.md.handler.event;

import biz.norvomex.cme.md.handler.SecurityId;
import biz.norvomex.cme.md.handler.SecurityStatus;
import biz.norvomex.cme.md.handler.SecurityTradingEvent;
import biz.norvomex.cme.sbe.Message;

public class SecurityStatusChangedEventArgs implements SecurityId {

    public SecurityStatus getSecurityStatus() {
        return securityStatus;
    }

    public SecurityTradingEvent getTradingEvent() {
        return tradingEvent;
    }

    public Message getSecurityStatusMessage() {
        return securityStatusMessage;
    }

    public String getSymbol() {
        return symbol;
    }

    public int getSecurityId() {
        return securityId;
    }

    public String getSecurityGroup() {
        return securityGroup;
    }

    public long getMessageSequenceNumber() {
        return messageSequenceNumber;
    }

    /**
     * Every field is assigned in this body, and field initializers run before it. The forValue(0)
     * default of securityStatus is therefore always replaced by the passed value, even when that
     * value is null.
     */
    public SecurityStatusChangedEventArgs(String symbol, int securityId, String securityGroup,
            SecurityStatus securityStatus, SecurityTradingEvent tradingEvent, Message securityStatusMessage, long messageSequenceNumber) {

        this.symbol = symbol;
        this.securityId = securityId;
        this.securityGroup = securityGroup;
        this.securityStatus = securityStatus;
        this.tradingEvent = tradingEvent;
        this.securityStatusMessage = securityStatusMessage;
        this.messageSequenceNumber = messageSequenceNumber;
    }

    private SecurityStatus securityStatus = SecurityStatus.forValue(0);
    private String symbol;
    private int securityId;
    private String securityGroup;
    private long messageSequenceNumber;
    private SecurityTradingEvent tradingEvent;
    /**
     * Keeps the whole decoded message, so listeners can read through getSecurityStatusMessage any
     * field that the other getters don't expose.
     */
    private Message securityStatusMessage;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SecurityStatusChangedEventArgs [");
        // Goes through the getters, so a null symbol or group prints as "null".
        sb.append("SecurityId=").append(getSecurityId());
        sb.append(", SecurityGroup=").append(getSecurityGroup());
        sb.append(", Symbol=").append(getSymbol());
        sb.append(", Status=").append(getSecurityStatus());
        sb.append(", TradingEvent=").append(getTradingEvent());
        sb.append(']');
        return sb.toString();
    }
}
