/*
 * Order2 subtype that converts to and from the com.ib.client Order. The copying constructor takes
 * side, type, prices and quantity from the library order. When creator already holds an order
 * under the same id, it also carries over that order's orderRef, stopTriggered and totalQty. cast
 * builds a fresh library Order from this object's fields.
 */
package velox.bookmap;

import com.ib.client.Order;
import com.ib.client.OrderState;

public final class IbOrder extends Order2 {
    public double fillPrice;
    public int filledQty;
    public double avgPrice;
    public String orderRef;
    
    TimeInForce timeInForce2;
    
    boolean outsideRth;
    OrderState orderState;
    
    public IbOrder(int orderId, OrderManager creator, boolean isBuyOrder, OrderType type, double limitPrice, double stopPrice, int qty) {
        super(orderId, creator, isBuyOrder, type, limitPrice, stopPrice, qty);
    }
    
    public IbOrder(Order ibOrder, OrderManager creator) {
        // OrderSide.valueOf needs m_action to match a constant name exactly; any other text makes
        // it throw.
        this(ibOrder.m_orderId, creator, 
                OrderSide.valueOf(ibOrder.m_action).equals(OrderSide.BUY), 
                OrderType.fromString(ibOrder.m_orderType), ibOrder.m_lmtPrice, ibOrder.m_auxPrice, ibOrder.m_totalQuantity);
        
        // The stored order must be an IbOrder, since any other Order2 under that id fails this
        // cast.
        IbOrder previous = (IbOrder) creator.ordersById.get(ibOrder.m_orderId);
        if (previous != null) {
            this.orderRef = previous.orderRef;
            this.stopTriggered = previous.stopTriggered;
            this.totalQty = previous.totalQty;
        }
        
        timeInForce2 = TimeInForce.valueOf(ibOrder.m_tif);
        outsideRth = ibOrder.m_outsideRth;
        this.type = OrderType.fromString(ibOrder.m_orderType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T> T cast(Class<T> clazz) {
        if (clazz == Order.class) {
            Order o = new Order();
            o.m_action = side.name();
            // size fills the total quantity and id the order id, matching how OrderManager keys
            // orders by id.
            o.m_totalQuantity = size;
            o.m_orderType = type.toString();
            o.m_lmtPrice = limitPrice;
            o.m_auxPrice = stopPrice;
            o.m_orderId = id;
            o.m_tif = timeInForce2 == null ? null : timeInForce2.name();
            o.m_outsideRth = outsideRth;
            return (T) o;
        }
        // Any class other than the library Order yields null.
        return null;
    }
}
