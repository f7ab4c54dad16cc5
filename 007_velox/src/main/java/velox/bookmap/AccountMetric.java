/*
 * Pairs each account summary row with a fixed display label; declaration order is ordinal order,
 * so values() returns rows in that order.
 */
package velox.bookmap;

/**
 * Rows of the account summary, in display order.
 */
public enum AccountMetric {
    previousDayBalance("Previous Day Balance"),
    accountBalance("Account Balance"),
    realizedProfitLoss("Realized P/L"),
    unrealizedProfitLoss("Unrealized P/L"),
    totalProfitLoss("Total P/L"),
    collateralOnDeposit("Collateral on Deposit"),
    cashExcess("Cash Excess"),
    netLiquidityValue("Net Liquidity Value"),
    currencyRate("Currency Rate");

    private final String label;

    AccountMetric(String label) {
        this.label = label;
    }

    /**
     * The text shown for the row, fixed per constant.
     */
    public String label() {
        return label;
    }
}
