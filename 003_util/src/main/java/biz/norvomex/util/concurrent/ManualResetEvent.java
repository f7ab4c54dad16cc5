package biz.norvomex.util.concurrent;

/**
 * Represents a thread synchronization event that, when signaled, must be reset manually.
 */
public class ManualResetEvent extends EventWaitHandle {

  /**
   * Initialize a new instance of the <code>ManualResetEvent</code> class with a Boolean value indicating whether to
   * set the initial state to signaled.
   *
   * @param initialState <code>true</code> to set the initial state signaled; <code>false</code> to set the initial
   *                     state to nonsignaled.
   */
  public ManualResetEvent(SingleConditionReentrantLock lock, boolean initialState) {
    // The flag stays set until reset() is called, so every waiter passes while it is set.
    super(lock, initialState, EventResetMode.MANUAL_RESET);
  }
}
