/*
 * Interface receiving an account summary as metric amounts with their currency, currency names,
 * per-symbol rates and boolean flags.
 */
package velox.bookmap;

/**
 * Receives account summary values.
 */
public interface ValueCallback {
    void acceptPriced(AccountMetric metric, String masterCurrency, double amount);

    void acceptName(String currency);

    void acceptNamedValue(String symbol, double rate);

    void acceptFlag(AccountMetric metric, boolean enabled);
}
