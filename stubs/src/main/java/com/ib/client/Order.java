// Stand-in for com.ib.client.Order of the TWS socket API (old m_ field form), which no registry serves.
package com.ib.client;

public class Order {
    public int m_orderId;
    public String m_action;
    public int m_totalQuantity;
    public String m_orderType;
    public double m_lmtPrice;
    public double m_auxPrice;
    public String m_tif;
    public boolean m_outsideRth;
}
