package biz.norvomex.cme.sbe;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * Describes a message template. Its id is the template id, and its semantic type the FIX MsgType.
 */
public class MessageDesc extends GroupDesc {
    public final String semanticType;

    private final MessageSchema messageSchema;

    MessageDesc(final Element xmlNode, final Map<String, TypeDesc> types, final MessageSchema messageSchema) {
        super(xmlNode, types);
        this.semanticType = xmlNode.getAttribute("semanticType");
        this.messageSchema = messageSchema;
    }

    MessageSchema getMessageSchema() {
        return messageSchema;
    }
}
