package velox.bookmap;

/**
 * Account events source the account window registers its tabs with; order actions from the
 * working-orders table go back through addOrder (cancel) and removeOrder (to market).
 */
public interface CallbackRegistry {
    void addTripleCallback(TripleStringCallback l);

    void addValueCallback(ValueCallback l);

    void addAccountListener(OrderActions l);

    void addSimpleCallback(SimpleCallback l);

    void addObjectCallback(ObjectCallback l);

    void addTimedCallback(TimedCallback l);

    void addOrder(Order2 request);

    void removeOrder(Order2 request);
}
