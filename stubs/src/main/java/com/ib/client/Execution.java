// Stand-in for com.ib.client.Execution of the TWS socket API (old m_ field form), which no registry serves.
package com.ib.client;

public class Execution {
    public int m_orderId;
    public String m_execId;
    public String m_time;
    public String m_side;
    public int m_shares;
    public double m_avgPrice;
}
