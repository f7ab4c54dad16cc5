/*
 * Callbacks for a security definition being received and being removed.
 */
package biz.norvomex.cme.md.handler.event;

public interface SecurityDefinitionListener {
    void onSecurityDefinition(SecurityDefinitionEventArgs arg);

    void onSecurityDefinitionRemoved(SecurityDefinitionEventArgs arg);
}
