// Stand-in for com.ib.client.UnderComp of the TWS socket API (old m_ field form), which no registry serves.
package com.ib.client;

public class UnderComp {
}
