/*
 * Wraps one security definition for listeners. The event indicator is built on demand from the
 * definition's underlying message, each time it is requested.
 */
package biz.norvomex.cme.md.handler.event;

import biz.norvomex.cme.md.handler.EventIndicator;
import biz.norvomex.cme.md.handler.ISecurityDefinition;
import biz.norvomex.cme.sbe.FieldNotFoundException;

public class SecurityDefinitionEventArgs {
    private ISecurityDefinition definition;

    public SecurityDefinitionEventArgs(ISecurityDefinition definition) {
        this.definition = definition;
    }

    public ISecurityDefinition getDefinition() {
        return definition;
    }

    /**
     * Builds a new EventIndicator on every call, so a FieldNotFoundException shows up here rather
     * than when the event is built.
     */
    public EventIndicator getEventIndicator() throws FieldNotFoundException {
        return new EventIndicator(definition.getDefinition());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SecurityDefinitionEventArgs [Definition=").append(definition).append(']');
        return sb.toString();
    }
}
