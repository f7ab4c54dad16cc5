/*
 * Connects the web API adapter to a local server from StartedProgram, with a dynamic proxy as its
 * listener. The proxy records each callback's name and arguments into a shared list, and the await
 * method polls that list from the test thread. Each test gets a fresh server and adapter, and both
 * are shut down afterwards.
 */
package velox.bookmap;

import static org.junit.jupiter.api.Assertions.*;

import cqghost.WebApiServer;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** CQG web API adapter against the loopback stand-in server (the job itself: BrokersJobTest.cqgWeb). */
class CqgWebApiAdapterTest {
  /**
   * Callbacks arrive on the adapter's threads while the test thread reads the list, hence the
   * copy-on-write list. Each entry holds the method name and its argument array.
   */
  private final List<Object[]> calls = new CopyOnWriteArrayList<>();

  /** Waits (at most 10 s) for a listener call of that name whose arguments pass the test. */
  private Object[] await(String name, Predicate<Object[]> test) throws InterruptedException {
    // 1000 polls 10 ms apart. Each poll scans every call recorded so far and returns the arguments
    // of the first match.
    for (int i = 0; i < 1000; i++) {
      for (Object[] call : calls) {
        if (call[0].equals(name) && test.test((Object[]) call[1])) {
          return (Object[]) call[1];
        }
      }
      Thread.sleep(10);
    }
    throw new AssertionError("no " + name + " in " + calls.stream().map(c -> (String) c[0]).toList());
  }

  private WebApiServer server;
  private CqgWebApiAdapter adapter;

  @BeforeEach
  void start() throws Exception {
    server = StartedProgram.cqgStandIn();
    adapter = new CqgWebApiAdapter((CqgOrderListener) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {CqgOrderListener.class}, (proxy, method, args) -> {
          calls.add(new Object[] {method.getName(), args == null ? new Object[0] : args});
          // Primitive int and boolean returns need a value other than null, so they get 0 and
          // false; every other return type gets null.
          return method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null;
        }));
  }

  @AfterEach
  void stop() throws Exception {
    adapter.fini();
    StartedProgram.stop(server);
  }

  @Test
  void aRefusedLogonIsReportedAsAFailedConnection() throws Exception {
    // An empty password makes the server refuse the logon.
    adapter.Connect("trader", "", false);
    Object[] warn = await("on_warn", a -> ((String) a[0]).startsWith("CQG Web API connection failed:"));
    assertEquals("CQG Web API connection failed: Invalid user name or password.", warn[0]);
    assertEquals(false, warn[1]);
  }
}
