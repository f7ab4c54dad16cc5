/*
 * Runnable that hands the app model to UpdateManager.startUpdate. LaunchTask runs it on a thread
 * named "Updates".
 */
package velox.bookmap;

final class UpdatesTask implements Runnable {
  private AppModel book;

  UpdatesTask(LaunchTask owner, AppModel book) {
    this.book = book;
  }

  @Override
  public final void run() {
    UpdateManager.startUpdate(book);
  }
}
