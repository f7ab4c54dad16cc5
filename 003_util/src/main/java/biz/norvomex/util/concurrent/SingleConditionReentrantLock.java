package biz.norvomex.util.concurrent;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Reentrant lock with one condition: every {@link #newCondition()} returns the same condition, so a
 * signal from any wait handle sharing the lock wakes threads waiting on any of them.
 */
public class SingleConditionReentrantLock extends ReentrantLock {

  private final Condition condition = super.newCondition();

  @Override
  public Condition newCondition() {
    return condition;
  }
}
