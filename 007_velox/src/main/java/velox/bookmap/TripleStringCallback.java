package velox.bookmap;

/**
 * Receives the account name, id and brokerage id.
 */
public interface TripleStringCallback {
    void accept(String name, String id, String brokerageId);
}
