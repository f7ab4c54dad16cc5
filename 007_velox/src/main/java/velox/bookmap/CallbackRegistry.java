package velox.bookmap;

/**
 * Account events source the account window registers its tabs with; order actions from the
 * working-orders table go back through cancelOrder and convertToMarket.
 */
public interface CallbackRegistry {
    void addTripleCallback(TripleStringCallback l);

    void addValueCallback(ValueCallback l);

    void addAccountListener(OrderActions l);

    void addSimpleCallback(SimpleCallback l);

    void addObjectCallback(ObjectCallback l);

    void addTimedCallback(TimedCallback l);

    void cancelOrder(Order2 request);

    void convertToMarket(Order2 request);
}
