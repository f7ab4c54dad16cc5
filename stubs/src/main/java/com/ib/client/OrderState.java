// Stand-in for com.ib.client.OrderState of the TWS socket API (old m_ field form), which no registry serves.
package com.ib.client;

public class OrderState {
    public String m_status;
}
