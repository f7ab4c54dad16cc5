/*
 * Order-tracking instrument that can build an Interactive Brokers Contract describing itself. It
 * copies broker order state onto its own orders, and can replace the formatted P&L with a value
 * based on a reference price.
 */
package velox.bookmap;

import com.ib.client.Contract;

public class ContractInstrument extends OrderManager {

	double referencePrice = 0.0;
	private boolean applyReference;
	public boolean enabled = false;
	
	public ContractInstrument(String symbol, int instrumentId, String exchange,
            String securityType, String accountId, boolean applyReference) {
		super(symbol, instrumentId, exchange, securityType, accountId);
		this.applyReference = applyReference;
	}

	/**
	 * Looks up the tracked order with the broker order's id and copies its type onto it, plus
	 * orderState when it is an IbOrder. A plain Order2 passes silently only when not
	 * ninjaLicensed; any other case is logged as an error. Either way it is then updated with the
	 * broker's effective price and size.
	 */
	@Override
	public final void refreshOrder(Order2 brokerOrder, long time) {
		Order2 order = ordersById.get(brokerOrder.id);
		order.type = brokerOrder.type;
		
		if (order instanceof IbOrder) {
			IbOrder ibOrder = (IbOrder)order;
			ibOrder.orderState = ((IbOrder)brokerOrder).orderState;
		} else if (order.getClass() != Order2.class || BuildInfo.ninjaLicensed) {
			assert false : "Wrong object's type: " + order.getClass().getCanonicalName();
			Logger2.error("Wrong object's type: " + order.getClass().getCanonicalName());
		}
		
		super.updateOrder(order, time, brokerOrder.effectivePrice(), brokerOrder.size);
    }

	@Override
	public final PositionSummary computePosition() {
		PositionSummary summary = super.computePosition();
		if (applyReference)
			summary.formattedPnl = formatValue(referencePrice, summary.netQty);
		return summary;
	}
	
	/**
	 * Only Contract.class is supported, and any other class yields null. The symbol becomes
	 * m_localSymbol, and the base symbol fills m_symbol only for "STK" contracts.
	 */
	@Override
	@SuppressWarnings("unchecked")
	final public <T> T cast(Class<T> cls) {
		if (cls == Contract.class) {
			Contract contract = new Contract();
	        contract.m_localSymbol = symbol;
	        contract.m_secType = securityType;
	        contract.m_exchange = exchange;
	        contract.m_currency = currency;
	        
	        if (securityType.equals("STK"))
	            contract.m_symbol = baseSymbol;
	        
	        return (T) contract;
		}
		return null;
	}
}
