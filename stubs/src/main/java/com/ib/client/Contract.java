// Stand-in for com.ib.client.Contract of the TWS socket API (old m_ field form), which no registry serves.
package com.ib.client;

public class Contract {
    public String m_symbol;
    public String m_secType;
    public String m_exchange;
    public String m_currency;
    public String m_localSymbol;
    public String m_multiplier;
}
