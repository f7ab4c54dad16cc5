/*
 * OrderManager calls onStatus with its accountId once quotes first become ready.
 */
package velox.bookmap;

public interface StatusListener{
    public void onStatus(String accountId);
}
