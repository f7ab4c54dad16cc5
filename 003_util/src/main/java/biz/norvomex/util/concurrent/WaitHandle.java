package biz.norvomex.util.concurrent;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

/**
 * Base class for objects that threads can wait on.
 * Normally another objects should be inherited from this class.
 */
abstract class WaitHandle {

  /**
   * Returned constant to indication single wait timeout elapsed.
   */
  public static final int WaitTimeout = 0x102;

  /**
   * Lock which is used within wait-methods to protect against wrong call order.
   */
  protected final Lock lock;

  /**
   * Condition used internally to acquire wait locking.
   */
  protected final Condition condition;

  /**
   * Creates instance of {@code WaitHandle}.
   *
   * @param lock lock shared by the wait handles.
   */
  public WaitHandle(SingleConditionReentrantLock lock) {
    this.lock = lock;
    // Built from the shared lock, so await() releases that lock while blocked and reacquires it
    // before returning.
    this.condition = lock.newCondition();
  }

  /**
   * Checks is wait handle in signaled state.
   *
   * @return <code>true</code> if wait handle is in signaled state; <code>false</code> otherwise.
   */
  protected abstract boolean check();

  /**
   * Checks is wait handle in signaled state without consuming the signal.
   *
   * @return <code>true</code> if wait handle is in signaled state; <code>false</code> otherwise.
   */
  protected abstract boolean isSignaled();

  /**
   * Blocks the current thread until wait object is signaled.
   *
   * @throws InterruptedException if the thread was interrupted before or during the wait operation.
   */
  public boolean waitOne() throws InterruptedException {
    lock.lock();

    try {
      // The loop re-checks the state after every wake-up, covering spurious wake-ups and signals
      // that another waiter consumed.
      while (!check()) {
        condition.await();
      }
    } finally {
      lock.unlock();
    }

    return true;
  }

  /**
   * Blocks the current thread until wait object is signaled or the specified timeout elapsed.
   *
   * @param time the maximal time to wait.
   * @param unit the time unit of the time argument.
   * @return <code>true</code> signal signaled; otherwise, <code>false</code>.
   * @throws InterruptedException if the thread was interrupted before or during the wait operation.
   */
  public boolean waitOne(long time, TimeUnit unit) throws InterruptedException {
    lock.lock();

    boolean result = true;

    try {
      while (!check()) {
        // Each wake-up that finds no signal starts a full new timeout, so the total wait can
        // exceed the given time.
        result = condition.await(time, unit);
        if (!result) {
          break;
        }
      }

      return result;
    } finally {
      lock.unlock();
    }
  }

  /**
   * Blocks the current thread until any of waiting object is signaled and returns the index of signaled object.
   * <p>
   * Note, if more than one object is signaled then the first signaled object with min index in array is returned.
   *
   * @param waitHandles array of {@code WaitHandle}
   * @return the index of signaled object.
   * @throws InterruptedException if the thread was interrupted before or during the wait operation.
   */
  public static int waitAny(SingleConditionReentrantLock lock, WaitHandle[] waitHandles) throws InterruptedException {
    // check() reads each handle's state, which set() and reset() guard with the handle's own lock.
    // Pass the lock the handles share.
    lock.lock();

    int res;

    try {
      Condition condition = lock.newCondition();

      // checkAny reports "none signaled" with WaitTimeout, so the loop runs until some index is
      // returned.
      while ((res = checkAny(waitHandles)) == WaitTimeout) {
        condition.await();
      }
    } finally {
      lock.unlock();
    }

    return res;
  }

  /**
   * Blocks the current thread until any of waiting object is signaled or the specified timeout elapsed and returns the
   * index of signaled object.
   * <p>
   * Note, if more than one object is signaled then the first signaled object with min index in array is returned.
   *
   * @param waitHandles array of {@code WaitHandle}
   * @param time        the maximal time to wait.
   * @param unit        the time unit of the time argument.
   * @return the index of signaled object or <code>WaitHandle.WaitTimeout</code> if timeout elapsed.
   * @throws InterruptedException if the thread was interrupted before or during the wait operation.
   */
  public static int waitAny(SingleConditionReentrantLock lock, WaitHandle[] waitHandles, long time, TimeUnit unit)
          throws InterruptedException {
    lock.lock();

    int res;

    try {
      Condition condition = lock.newCondition();

      long nanos = unit.toNanos(time);
      do {
        // Checks before the first wait, so an already signaled handle returns at once without
        // waiting.
        if ((res = checkAny(waitHandles)) != WaitTimeout) {
          return res;
        }
      } while ((nanos = condition.awaitNanos(nanos)) > 0);

    } finally {
      lock.unlock();
    }

    // Reached only when the timed await reports that the time elapsed.
    return WaitTimeout;
  }

  /**
   * Blocks the current thread until all of waiting objects are signaled.
   *
   * @param waitHandles array of {@code WaitHandle}
   * @return <code>true</code> once all objects are signaled.
   * @throws InterruptedException if the thread was interrupted before or during the wait operation.
   */
  public static boolean waitAll(SingleConditionReentrantLock lock, WaitHandle[] waitHandles) throws
          InterruptedException {
    lock.lock();

    try {
      Condition condition = lock.newCondition();

      while (!checkAll(waitHandles)) {
        condition.await();
      }

      return true;
    } finally {
      lock.unlock();
    }
  }

  /**
   * Blocks the current thread until all of waiting objects are signaled or the specified timeout elapsed.
   *
   * @param waitHandles array of {@code WaitHandle}
   * @param time        the maximal time to wait.
   * @param unit        the time unit of the time argument.
   * @return <code>true</code> if all wait handles received signal; otherwise, <code>false</code>.
   * @throws InterruptedException if the thread was interrupted before or during the wait operation.
   */
  public static boolean waitAll(SingleConditionReentrantLock lock, WaitHandle[] waitHandles, long time, TimeUnit unit)
          throws InterruptedException {
    lock.lock();

    try {
      Condition condition = lock.newCondition();

      long nanos = unit.toNanos(time);
      do {
        // Checks before the first wait, so handles that are already all signaled return true at
        // once.
        if (checkAll(waitHandles)) {
          return true;
        }
      } while ((nanos = condition.awaitNanos(nanos)) > 0);

      return false;
    } finally {
      lock.unlock();
    }
  }

  /**
   * Checks in array order and stops at the first signaled handle, so auto-reset handles after it
   * keep their signal. An empty array yields WaitTimeout.
   */
  private static int checkAny(WaitHandle[] waitHandles) {
    int i = 0;

    for (WaitHandle h : waitHandles) {
      if (h.check()) {
        return i;
      }

      i++;
    }

    return WaitTimeout;
  }

  /**
   * Auto-reset handles lose their signal only when all handles are signaled, so a false result
   * consumes nothing. An empty array yields true.
   */
  private static boolean checkAll(WaitHandle[] waitHandles) {
    boolean condition = true;

    for (WaitHandle h : waitHandles) {
      condition &= h.isSignaled();
    }

    if (condition) {
      for (WaitHandle h : waitHandles) {
        h.check();
      }
    }

    return condition;
  }
}
