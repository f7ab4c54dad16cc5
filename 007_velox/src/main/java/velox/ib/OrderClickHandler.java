/*
 * Forwards each OrderClickEvent from the bus to AbstractBookMap.handleMouseClick; its type
 * argument decides which events it receives.
 */
package velox.ib;

import velox.bookmap.AbstractBookMap;
import velox.bookmap.EventHandler;
import velox.common.Utils.OrderClickEvent;

public class OrderClickHandler implements EventHandler<OrderClickEvent> {
    final AbstractBookMap owner;

    public void handle(OrderClickEvent event) {
        AbstractBookMap.handleMouseClick(this.owner, event);
    }

    public OrderClickHandler(AbstractBookMap x) {
        this.owner = x;
    }
}
