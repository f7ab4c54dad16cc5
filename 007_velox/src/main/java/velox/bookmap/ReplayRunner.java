package velox.bookmap;

/**
 * Runs replay.
 * 
 */
final class ReplayRunner implements Runnable {
  private FeedReplay replay;

  /**
   * Constructs this worker.
   * 
   * @param replay
   *          replay to run.
   */
  ReplayRunner(final FeedReplay replay) {
    this.replay = replay;
  }

  @Override
  public final void run() {
    replay.readFeed();
  }
}
