package biz.norvomex.util.concurrent;

/**
 * Represents a thread synchronization event that, when signaled, resets automatically after releasing a single waiting
 * thread.
 */
public class AutoResetEvent extends EventWaitHandle {

  /**
   * Initialize a new instance of the <code>AutoResetEvent</code> class with a Boolean value indicating whether to
   * set the initial state to signaled.
   *
   * @param initialState <code>true</code> to set the initial state signaled; <code>false</code> to set the initial
   *                     state to nonsignaled.
   */
  public AutoResetEvent(SingleConditionReentrantLock lock, boolean initialState) {
    // In this mode a successful check clears the signal, so each set() is consumed by the first
    // waiter that observes it.
    super(lock, initialState, EventResetMode.AUTO_RESET);
  }
}
