package biz.norvomex.util.concurrent;

/**
 * <code>EventResetMode</code> indicating that a <code>EventWaitHandle</code> resets automatically after releasing a
 * single thread or must be reset manually.
 */
enum EventResetMode {
  /**
   * Resets automatically.
   */
  AUTO_RESET,

  /**
   * Resets manually.
   */
  MANUAL_RESET
}
