/*
 * Callback for a change of security status or trading event.
 */
package biz.norvomex.cme.md.handler.event;

public interface SecurityStatusChangedListener {
    void onSecurityStatusChanged(SecurityStatusChangedEventArgs arg);
}
