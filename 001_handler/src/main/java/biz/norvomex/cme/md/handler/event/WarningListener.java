/*
 * Callback that receives a non-fatal warning for a channel.
 */
package biz.norvomex.cme.md.handler.event;

public interface WarningListener {
    void onWarning(WarningEventArgs arg);
}
