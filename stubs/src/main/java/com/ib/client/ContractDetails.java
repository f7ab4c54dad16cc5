// Stand-in for com.ib.client.ContractDetails of the TWS socket API (old m_ field form), which no registry serves.
package com.ib.client;

public class ContractDetails {
    public Contract m_summary = new Contract();
    public String m_longName;
    public double m_minTick;
    public int m_priceMagnifier = 1;
}
