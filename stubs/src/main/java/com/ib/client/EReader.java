// Stand-in for com.ib.client.EReader of the TWS socket API (old form), which no registry serves:
// reads the messages TWS sends and calls the matching EWrapper method.
package com.ib.client;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

public class EReader extends Thread {
    // incoming message ids
    static final int TICK_PRICE = 1, TICK_SIZE = 2, ORDER_STATUS = 3, ERR_MSG = 4, OPEN_ORDER = 5, ACCT_VALUE = 6,
            PORTFOLIO_VALUE = 7, ACCT_UPDATE_TIME = 8, NEXT_VALID_ID = 9, CONTRACT_DATA = 10, EXECUTION_DATA = 11,
            MARKET_DEPTH = 12, MARKET_DEPTH_L2 = 13, MANAGED_ACCTS = 15, TICK_STRING = 46, CONTRACT_DATA_END = 52,
            OPEN_ORDER_END = 53, ACCT_DOWNLOAD_END = 54, EXECUTION_DATA_END = 55;

    private final EClientSocket m_client;
    private final DataInputStream m_dis;
    private final EWrapper m_wrapper;

    EReader(EClientSocket client, DataInputStream dis, EWrapper wrapper) {
        super("EReader");
        setDaemon(true);
        m_client = client;
        m_dis = dis;
        m_wrapper = wrapper;
    }

    @Override
    public void run() {
        try {
            while (true) {
                List<String> f = EClientSocket.readMessage(m_dis);
                try {
                    process(f);
                } catch (RuntimeException e) {
                    m_wrapper.error(e);
                }
            }
        } catch (IOException e) {
            if (m_client.onReaderClosed()) {
                m_wrapper.connectionClosed();
            }
        }
    }

    private void process(List<String> f) {
        // Fields are read at fixed positions right after the id. The real reader first reads a
        // version field in most messages. After a price tick for bid, ask or last, the real reader
        // also calls tickSize, which this one never does.
        switch (i(f, 0)) {
        case TICK_PRICE:
            m_wrapper.tickPrice(i(f, 1), i(f, 2), d(f, 3), i(f, 4));
            break;
        case TICK_SIZE:
            m_wrapper.tickSize(i(f, 1), i(f, 2), i(f, 3));
            break;
        case TICK_STRING:
            m_wrapper.tickString(i(f, 1), i(f, 2), f.get(3));
            break;
        case MARKET_DEPTH:
            m_wrapper.updateMktDepth(i(f, 1), i(f, 2), i(f, 3), i(f, 4), d(f, 5), i(f, 6));
            break;
        case MARKET_DEPTH_L2:
            m_wrapper.updateMktDepthL2(i(f, 1), i(f, 2), f.get(3), i(f, 4), i(f, 5), d(f, 6), i(f, 7));
            break;
        case ORDER_STATUS:
            m_wrapper.orderStatus(i(f, 1), f.get(2), i(f, 3), i(f, 4), d(f, 5), i(f, 6), i(f, 7), d(f, 8), i(f, 9), f.get(10));
            break;
        case OPEN_ORDER: {
            Contract contract = EClientSocket.readContract(f, 2);
            Order order = new Order();
            order.m_orderId = i(f, 1);
            order.m_action = f.get(8);
            order.m_totalQuantity = i(f, 9);
            order.m_orderType = f.get(10);
            order.m_lmtPrice = d(f, 11);
            order.m_auxPrice = d(f, 12);
            order.m_tif = f.get(13);
            order.m_outsideRth = i(f, 14) != 0;
            OrderState state = new OrderState();
            state.m_status = f.get(15);
            m_wrapper.openOrder(order.m_orderId, contract, order, state);
            break;
        }
        case OPEN_ORDER_END:
            m_wrapper.openOrderEnd();
            break;
        case EXECUTION_DATA: {
            Contract contract = EClientSocket.readContract(f, 2);
            Execution ex = new Execution();
            ex.m_orderId = i(f, 8);
            ex.m_execId = f.get(9);
            ex.m_time = f.get(10);
            ex.m_side = f.get(11);
            ex.m_shares = i(f, 12);
            ex.m_avgPrice = d(f, 13);
            m_wrapper.execDetails(i(f, 1), contract, ex);
            break;
        }
        case EXECUTION_DATA_END:
            m_wrapper.execDetailsEnd(i(f, 1));
            break;
        case CONTRACT_DATA: {
            ContractDetails details = new ContractDetails();
            details.m_summary = EClientSocket.readContract(f, 2);
            details.m_longName = f.get(8);
            details.m_minTick = d(f, 9);
            details.m_priceMagnifier = i(f, 10);
            m_wrapper.contractDetails(i(f, 1), details);
            break;
        }
        case CONTRACT_DATA_END:
            m_wrapper.contractDetailsEnd(i(f, 1));
            break;
        case ACCT_VALUE:
            m_wrapper.updateAccountValue(f.get(1), f.get(2), f.get(3), f.get(4));
            break;
        case PORTFOLIO_VALUE:
            m_wrapper.updatePortfolio(EClientSocket.readContract(f, 1), i(f, 7), d(f, 8), d(f, 9), d(f, 10), d(f, 11), d(f, 12), f.get(13));
            break;
        case ACCT_UPDATE_TIME:
            m_wrapper.updateAccountTime(f.get(1));
            break;
        case ACCT_DOWNLOAD_END:
            m_wrapper.accountDownloadEnd(f.get(1));
            break;
        case NEXT_VALID_ID:
            m_wrapper.nextValidId(i(f, 1));
            break;
        case MANAGED_ACCTS:
            m_wrapper.managedAccounts(f.get(1));
            break;
        case ERR_MSG:
            m_wrapper.error(i(f, 1), i(f, 2), f.get(3));
            break;
        // Ids that the real reader decodes but this one has no case for, such as option
        // computations, generic ticks and news bulletins, come out as this error string instead of
        // their EWrapper callbacks.
        default:
            m_wrapper.error("Unknown message id " + f.get(0));
        }
    }

    private static int i(List<String> f, int at) {
        String s = f.get(at);
        return s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    private static double d(List<String> f, int at) {
        String s = f.get(at);
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }
}
