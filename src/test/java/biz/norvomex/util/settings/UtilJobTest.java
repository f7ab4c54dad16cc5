/*
 * Two checks. A FileBasedSettings file keeps a changed value after close, and a fresh load reads
 * it back with untouched keys intact. An AutoResetEvent set once while two threads wait releases
 * just one of them, then stays unset until it is set again.
 */
package biz.norvomex.util.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.norvomex.util.File;
import biz.norvomex.util.concurrent.AutoResetEvent;
import biz.norvomex.util.concurrent.SingleConditionReentrantLock;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilJobTest {

  @Test
  void settingsFileLoadsAndKeepsChanges(@TempDir Path dir) throws Exception {
    Path path = dir.resolve("a.settings");
    Files.writeString(path, "# comment\nhost = example\nport=9300\n");
    FileBasedSettings settings = new FileBasedSettings(new File(path.toString(), "rw"));
    settings.load();
    assertEquals("example", settings.getString("host"));
    // The default of 0 would apply only if port were absent; here the file's 9300 is read.
    assertEquals(9300, settings.getInteger("port", 0));
    settings.setInteger("port", 5009);
    settings.close();

    // A new store over the same path shows that close left 5009 in the file, with host unchanged.
    FileBasedSettings again = new FileBasedSettings(new File(path.toString(), "rw"));
    again.load();
    assertEquals(5009, again.getInteger("port", 0));
    assertEquals("example", again.getString("host"));
  }

  @Test
  void autoResetEventReleasesExactlyOneWaiter() throws Exception {
    AutoResetEvent event = new AutoResetEvent(new SingleConditionReentrantLock(), false);
    AtomicInteger released = new AtomicInteger();
    Thread[] waiters = new Thread[2];
    for (int i = 0; i < waiters.length; i++) {
      waiters[i] = new Thread(() -> {
        try {
          if (event.waitOne(2, TimeUnit.SECONDS)) {
            released.incrementAndGet();
          }
        } catch (InterruptedException ignored) {
        }
      });
      waiters[i].start();
    }
    // Gives both threads time to block before the single set. The unreleased waiter times out
    // after 2 seconds, so both joins return.
    Thread.sleep(200);
    event.set();
    for (Thread t : waiters) {
      t.join();
    }
    // Exactly one waiter was released.
    assertEquals(1, released.get());
    // The released waiter consumed the signal, so the event is unset again; the next set makes the
    // following wait succeed.
    assertFalse(event.waitOne(10, TimeUnit.MILLISECONDS));
    event.set();
    assertTrue(event.waitOne(10, TimeUnit.MILLISECONDS));
  }
}
