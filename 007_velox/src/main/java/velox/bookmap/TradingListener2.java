/*
 * Receives account lists, order and position statuses and contract metadata. onAccounts gets two
 * lists of equal length, where each brokerage entry belongs to the account at the same index.
 */
package velox.bookmap;

import com.cqg.webapi.Proto.Account;
import com.cqg.webapi.Proto.Brokerage;
import com.cqg.webapi.Proto.ContractMetadata;
import com.cqg.webapi.Proto.OrderStatus;
import com.cqg.webapi.Proto.PositionStatus;

import java.util.List;

public interface TradingListener2
{
    void onAccounts(List<Account> accounts, List<Brokerage> brokerages);
    void onOrderStatus(OrderStatus status);
    void onPositionStatus(PositionStatus status);
    void onContractMetadata(ContractMetadata messageValue);
}
