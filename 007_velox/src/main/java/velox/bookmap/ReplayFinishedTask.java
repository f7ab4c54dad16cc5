/*
 * Runnable that OrderBookListener queues on the Swing thread when replay ends. It calls fini on
 * the listener's context.
 */
package velox.bookmap;

final class ReplayFinishedTask implements Runnable {
  private OrderBookListener owner;

  ReplayFinishedTask(OrderBookListener owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    owner.context.fini();
  }
}
