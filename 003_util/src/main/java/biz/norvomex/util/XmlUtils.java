package biz.norvomex.util;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * This is a utility class with common functions was used to handle XML.
 */
public class XmlUtils {

  /**
   * Static helpers only; no instances.
   */
  private XmlUtils() {
  }

  /**
   * Returns attribute value by name.
   *
   * @param node     XML node to search by.
   * @param attrName Attribute name to search by.
   * @return Attribute value by name if attribute exists, <code>null</code> otherwise.
   * @throws NullPointerException if node parameter is <code>null</code>
   */
  public static String getAttrValue(Node node, String attrName) {
    if (null == node)
      throw new NullPointerException("null == node");

    // DOM returns null attributes for nodes other than elements, so for those nodes the overload
    // below throws NullPointerException.
    return getAttrValue(node.getAttributes(), attrName);
  }

  /**
   * Returns attribute value by name.
   *
   * @param attrNodes Attribute nodes to search from.
   * @param attrName  Attribute name to search by.
   * @return Attribute value by name if attribute exists, <code>null</code> otherwise.
   * @throws NullPointerException if attrNodes or attrName parameters are <code>null</code>.
   */
  public static String getAttrValue(NamedNodeMap attrNodes, String attrName) {
    if (attrNodes == null)
      throw new NullPointerException("attrNodes == null");
    if (attrName == null)
      throw new NullPointerException("attrName == null");

    String value = null;

    // A missing attribute gives null rather than an exception.
    Node node = attrNodes.getNamedItem(attrName);
    if (node != null)
      value = node.getNodeValue();

    return value;
  }
}
