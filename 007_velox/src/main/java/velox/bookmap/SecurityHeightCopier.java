/*
 * Copies the tick size of the instrument registered under securityId onto another instrument.
 * OrderBookListener queues one of these for a legged instrument and runs it once that id is
 * registered.
 */
package velox.bookmap;

final class SecurityHeightCopier implements Runnable {
  private OrderManager security;
  private int securityId;
  private OrderBookListener owner;

  SecurityHeightCopier(OrderBookListener owner, OrderManager security, int securityId) {
    this.owner = owner;
    this.security = security;
    this.securityId = securityId;
  }

  @Override
  public final void run() {
    security.tickSize = owner.context.instruments.get(securityId).tickSize;
  }
}
