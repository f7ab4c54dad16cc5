package velox.bookmap;

import static org.junit.jupiter.api.Assertions.*;

import cqghost.WebApiServer;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job P9: CQG web API adapter against the loopback stand-in server. */
class CqgWebApiAdapterTest {
  private final List<Object[]> calls = new CopyOnWriteArrayList<>();

  /** Waits (at most 10 s) for a listener call of that name whose arguments pass the test. */
  private Object[] await(String name, Predicate<Object[]> test) throws InterruptedException {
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
    server = new WebApiServer(0);
    int port = server.startAndWait();
    Path trust = Files.createTempFile("cqg-standin", ".p12");
    WebApiServer.writeTrustStore(trust);
    System.setProperty("javax.net.ssl.trustStore", trust.toString());
    System.setProperty("javax.net.ssl.trustStorePassword", WebApiServer.PASSWORD);
    AppSettings.setGeneral("CqgServerUrl", "wss://127.0.0.1:" + port + "/");
    adapter = new CqgWebApiAdapter((CqgOrderListener) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {CqgOrderListener.class}, (proxy, method, args) -> {
          calls.add(new Object[] {method.getName(), args == null ? new Object[0] : args});
          return method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null;
        }));
  }

  @AfterEach
  void stop() throws Exception {
    adapter.fini();
    server.shutdown();
    AppSettings.removeGeneral("CqgServerUrl");
  }

  @Test
  void logsOnSubscribesAndPlacesModifiesCancelsAndFillsOrders() throws Exception {
    adapter.Connect("trader", "secret", false);
    await("on_aux", a -> a[0].equals("CQG Web API successfully connected."));
    await("onStart", a -> true);

    adapter.subscribe("ESZ6", "", "");
    adapter.subscribe("NQZ6", "", "");
    for (String symbol : new String[] {"ESZ6", "NQZ6"}) {
      await("add_instrument", a -> a[0].equals(symbol) && (double) a[2] == 0.25);
      await("on_depth_incr", a -> a[0].equals(symbol) && ((int[]) a[2]).length > 0);
      await("on_trade", a -> a[0].equals(symbol) && (double) a[1] > 0);
    }

    InstrumentState es = adapter.instrumentsById.get(adapter.contractIdsBySymbol.get("ESZ6"));
    double bid = es.bestBid.getPrice() * es.tickSize;
    adapter.send_order("ESZ6", true, bid - 5, Double.NaN, 2, "DAY");
    String orderId = (String) await("on_order_submitted", a -> a[0].equals("ESZ6") && (int) a[4] == 2)[1];
    adapter.ModifyOrderPrice("ESZ6", orderId, bid - 6);
    await("on_order_updated", a -> a[1].equals(orderId) && Math.abs((double) a[2] - (bid - 6)) < 1e-9);
    adapter.cancel_order("ESZ6", orderId);
    await("on_order_canceled", a -> a[1].equals(orderId));

    adapter.send_order("ESZ6", false, Double.NaN, Double.NaN, 1, "DAY");
    Object[] fill = await("on_execution", a -> a[0].equals("ESZ6") && !a[1].equals(orderId));
    assertEquals(1, fill[3]);
    await("on_order_filled", a -> a[1].equals(fill[1]));
    await("onPosition", a -> ((OrderData) a[0]).size == 1 && !((OrderData) a[0]).isBuy);
  }

  @Test
  void aRefusedLogonIsReportedAsAFailedConnection() throws Exception {
    adapter.Connect("trader", "", false);
    Object[] warn = await("on_warn", a -> ((String) a[0]).startsWith("CQG Web API connection failed:"));
    assertEquals("CQG Web API connection failed: Invalid user name or password.", warn[0]);
    assertEquals(false, warn[1]);
  }
}
