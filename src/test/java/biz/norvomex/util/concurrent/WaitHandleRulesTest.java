/*
 * Exercises the event handles built on SingleConditionReentrantLock. A manual-reset event releases
 * every waiter until it is reset. waitAny returns the lowest signalled index and consumes that
 * auto-reset signal. waitAll succeeds only once every handle is set. setLater signals a handle
 * from another thread, so the waits are seen to wake on it.
 */
package biz.norvomex.util.concurrent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class WaitHandleRulesTest {

  /**
   * Sleeps 100 ms so the caller is already blocked when set runs. An interrupt skips the sleep but
   * still sets the handle, and callers join the thread afterwards.
   */
  private static Thread setLater(EventWaitHandle event) {
    Thread t = new Thread(() -> {
      try {
        Thread.sleep(100);
      } catch (InterruptedException ignored) {
      }
      event.set();
    });
    t.start();
    return t;
  }

  @Test
  void manualResetReleasesEveryWaiterUntilReset() throws Exception {
    ManualResetEvent event = new ManualResetEvent(new SingleConditionReentrantLock(), false);
    CountDownLatch released = new CountDownLatch(2);
    for (int i = 0; i < 2; i++) {
      new Thread(() -> {
        try {
          if (event.waitOne(2, TimeUnit.SECONDS)) {
            released.countDown();
          }
        } catch (InterruptedException ignored) {
        }
      }).start();
    }
    // Gives both waiters time to block before set, so the latch shows that one set released both.
    Thread.sleep(100);
    event.set();
    assertTrue(released.await(2, TimeUnit.SECONDS));
    // A manual-reset event stays set after releasing waiters, so a later wait returns true at once
    // until reset.
    assertTrue(event.waitOne(10, TimeUnit.MILLISECONDS));
    event.reset();
    assertFalse(event.waitOne(10, TimeUnit.MILLISECONDS));
  }

  @Test
  void waitAnyTakesLowestSignaledAndWakesOnSharedLock() throws Exception {
    SingleConditionReentrantLock lock = new SingleConditionReentrantLock();
    AutoResetEvent a = new AutoResetEvent(lock, false);
    AutoResetEvent b = new AutoResetEvent(lock, true);
    AutoResetEvent c = new AutoResetEvent(lock, true);
    WaitHandle[] all = {a, b, c};
    // b and c are set. waitAny returns 1, the lowest, and consumes b's signal, so the next call
    // returns 2. With nothing left set, the third call times out.
    assertEquals(1, WaitHandle.waitAny(lock, all));
    assertEquals(2, WaitHandle.waitAny(lock, all, 10, TimeUnit.MILLISECONDS));
    assertEquals(WaitHandle.WaitTimeout, WaitHandle.waitAny(lock, all, 20, TimeUnit.MILLISECONDS));
    Thread t = setLater(a);
    // a is set 100 ms later from another thread, and the untimed waitAny wakes because all three
    // handles share one lock and condition.
    assertEquals(0, WaitHandle.waitAny(lock, all));
    t.join();
  }

  @Test
  void waitAllNeedsEveryHandle() throws Exception {
    SingleConditionReentrantLock lock = new SingleConditionReentrantLock();
    ManualResetEvent m1 = new ManualResetEvent(lock, true);
    ManualResetEvent m2 = new ManualResetEvent(lock, false);
    WaitHandle[] both = {m1, m2};
    assertFalse(WaitHandle.waitAll(lock, both, 20, TimeUnit.MILLISECONDS));
    Thread t = setLater(m2);
    assertTrue(WaitHandle.waitAll(lock, both, 2, TimeUnit.SECONDS));
    t.join();
    assertTrue(WaitHandle.waitAll(lock, both));
    // An auto-reset handle keeps its signal while another is still unset.
    AutoResetEvent a1 = new AutoResetEvent(lock, true);
    AutoResetEvent a2 = new AutoResetEvent(lock, false);
    WaitHandle[] autos = {a1, a2};
    assertFalse(WaitHandle.waitAll(lock, autos, 20, TimeUnit.MILLISECONDS));
    a2.set();
    assertTrue(WaitHandle.waitAll(lock, autos, 20, TimeUnit.MILLISECONDS));
  }
}
