/*
 * Holds the numeric id and name of a brokerage, stored per account.
 */
package velox.bookmap;

public final class BrokerageInfo {
    int brokerageId;
    String brokerageName;

    public BrokerageInfo(int brokerageId, String brokerageName) {
        this.brokerageId = brokerageId;
        this.brokerageName = brokerageName;
    }
}
