package biz.norvomex.util.concurrent;

import java.util.concurrent.TimeUnit;

/**
 * Representing a thread synchronization event.
 */
class EventWaitHandle extends WaitHandle {

  /**
   * This field indicates whether the event is signaling.
   */
  private boolean isSet;

  /**
   * This field specifies whether event should be reset automatically after notification of next waiting thread or it
   * must
   * be reset manually.
   */
  private EventResetMode mode;

  /**
   * Creates new instance of <code>EventWaitHandle</code> with the specified initial state and reset mode.
   *
   * @param initialState <code>true</code> to set the initial state signaled; <code>false</code> to set the initial
   *                     state to nonsignaled.
   */
  public EventWaitHandle(SingleConditionReentrantLock lock, boolean initialState, EventResetMode mode) {
    super(lock);
    this.mode = mode;

    // The initial state goes through set() or reset(), so it is written under the lock.
    if (initialState) {
      set();
    } else {
      reset();
    }
  }

  /**
   * Callers hold the lock. In auto-reset mode, returning true also consumes the signal.
   */
  @Override
  public boolean check() {
    if (isSet) {
      if (mode == EventResetMode.AUTO_RESET) {
        reset();
      }

      return true;
    }

    return false;
  }

  @Override
  protected boolean isSignaled() {
    return isSet;
  }

  /**
   * Sets the state of the event to signaled, allowing one or more waiting threads to proceed.
   */
  public void set() {
    lock.lock();

    try {
      isSet = true;
      // Wakes every thread waiting on this handle's condition, not just one.
      condition.signalAll();
    } finally {
      lock.unlock();
    }
  }

  /**
   * Sets the state of the event to non-signaled, causing waiting threads to block.
   */
  public void reset() {
    lock.lock();

    try {
      isSet = false;
    } finally {
      lock.unlock();
    }
  }

  @Override
  public boolean waitOne() throws InterruptedException {
    lock.lock();

    try {
      // Re-checks after every wake-up, so an auto-reset signal releases one waiter only.
      while (!check()) {
        condition.await();
      }
    } finally {
      lock.unlock();
    }

    return true;
  }

  @Override
  public boolean waitOne(long time, TimeUnit unit) throws InterruptedException {
    lock.lock();

    try {
      long nanos = unit.toNanos(time);
      boolean result = true;
      while (result && !check()) {
        // False only when the timed wait elapsed before a signal arrived.
        nanos = condition.awaitNanos(nanos);
        result = nanos > 0;
      }

      return result;
    } finally {
      lock.unlock();
    }
  }
}
