package velox.bookmap;

import static org.junit.jupiter.api.Assertions.*;
import static velox.bookmap.StartedProgram.await;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import bookmap.adapter.IAccount;
import bookmap.adapter.IFill;
import bookmap.adapter.IOrder;
import bookmap.adapter.IPosition;
import velox.common.Utils.OrderClickEvent;

/** Jobs P4 (random feed), P22 (click-to-trade on the local simulator) and P23 (account window). */
class RandomFeedJobTest {
    RandomStrategy feed;
    RandomFeedWindow window;
    MainWindow account;

    @AfterEach
    void close() throws Exception {
        BuildInfo.enabled = true;
        AppSettings.removeGeneral("virtual_params");
        if (feed != null) {
            feed.connect(); // the window's pause button: stops the generators
        }
        SwingUtilities.invokeAndWait(() -> {
            if (window != null) window.dispose();
            if (account != null) account.frame.dispose();
        });
    }

    private void open() throws Exception {
        BuildInfo.enabled = false; // as Main sets it for replay, and so for rand
        StartedProgram.startedUp(AppSettings.getGeneral2("rand_workspace_file"));
        AppSettings2.getInstance().workspaceSettings.getSettings().getSubscriptions().clear(); // other tests' instruments
        feed = new RandomStrategy();
        SwingUtilities.invokeAndWait(() -> window = new RandomFeedWindow(feed));
    }

    @Test
    void randomFeedAddsInstrumentsWhoseBooksAndTradesMove() throws Exception {
        AppSettings.setGeneral("virtual_params", "1"); // ms between random actions; > 0 turns replay into rand
        assertTrue(RandomStrategy.hasVirtualParams());
        open();
        assertTrue(((AddInstrumentPanel2) window.toolBar).addInstrumentButton.isEnabled());
        // what the window's add-instrument dialog sends
        SwingUtilities.invokeAndWait(() -> feed.onMessage("RND", "CQG", "FUTURE"));
        OrderManager instr = feed.getInstrument("RND");
        assertTrue(window.instruments.containsKey("RND"));
        await(() -> !Double.isNaN(instr.lastTick.price + instr.lastTick.bidPrice + instr.lastTick.askPrice));
        double firstTrade = instr.lastTick.price;
        await(() -> instr.lastTick.price != firstTrade);
        SwingUtilities.invokeAndWait(() -> window.pauseButton.doClick());
        Thread.sleep(100);
        assertTrue(instr.lastTick.bidPrice < instr.lastTick.askPrice);
        assertEquals("resume", window.pauseButton.getText());
    }

    private int click(OrderManager instr, MouseButton button, double price, int quantity) throws Exception {
        OrderClickEvent e = new OrderClickEvent();
        e.id = feed.instrumentIds.findId(instr.accountId);
        e.symbol = instr.accountId;
        e.button = button;
        e.price = price;
        e.quantity = quantity;
        e.orderType = OrderType.LMT;
        e.duration = TimeInForce.GTC;
        int next = feed.orderIds.nextId;
        EventBusHolder.getBus().publish(e); // as ChartMouseHandler posts a trading click
        if (button != MouseButton.MIDDLE) {
            await(() -> instr.ordersById.containsKey(next));
        }
        return next;
    }

    @Test
    void clickToTradeRestsMovesResizesCancelsAndFillsInTheSimulator() throws Exception {
        open();
        SwingUtilities.invokeAndWait(() -> feed.onRange("SIM", 0.25, 50));
        OrderManager sim = feed.getInstrument("SIM");
        // depth 10 x 10 at 100.00 / 100.25 (ticks 400 / 401), through the feed's sink
        feed.updateLevel("SIM", 1, true, 400, 10);
        feed.updateLevel("SIM", 1, false, 401, 10);
        feed.updateLevel("SIM", 2, true, 400, 1); // a trade at 100.00

        int id = click(sim, MouseButton.LEFT, 100.0, 2);
        Order2 order = sim.ordersById.get(id);
        assertTrue(feed.isOrderActive(id));
        assertEquals(2, sim.computePosition().longQty);
        feed.moveOrder("SIM", id, 99.75);
        assertEquals(99.75, order.limitPrice);
        feed.resizeOrders("SIM", new int[] { id }, 5);
        assertEquals(5, order.depth);
        click(sim, MouseButton.MIDDLE, 99.75, 1);
        await(() -> !feed.isOrderActive(id));
        assertTrue(sim.orderIndex.getById(id).isCancelled);

        int buy = click(sim, MouseButton.LEFT, 100.25, 3); // marketable: fills against the asks
        assertFalse(feed.isOrderActive(buy));
        assertEquals(3, sim.computePosition().netQty);

        int sell1 = click(sim, MouseButton.RIGHT, 101.0, 1);
        int sell2 = click(sim, MouseButton.RIGHT, 101.25, 1);
        assertTrue(feed.isOrderActive(sell1) && feed.isOrderActive(sell2));
        feed.cancelAll("SIM");
        assertFalse(feed.isOrderActive(sell1) || feed.isOrderActive(sell2));

        feed.flatten("SIM"); // market sell 3 into the bids at 100.00
        PositionSummary position = sim.computePosition();
        assertEquals(0, position.netQty);
        assertEquals(50 * 3 * (100.0 - 100.25), position.totalPnl, 1e-9);
    }

    /** A bridge object answering the listed getters, recording every other call. */
    @SuppressWarnings("unchecked")
    private static <T> T bridge(Class<T> type, Map<String, Object> values, List<String> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, args) -> {
            if (values.containsKey(m.getName())) return values.get(m.getName());
            calls.add(m.getName() + (args == null ? "" : " " + args[0]));
            return null;
        });
    }

    private static IOrder order(boolean working, boolean cancelled, boolean filled, int remaining) {
        return bridge(IOrder.class, Map.ofEntries(Map.entry("getId", "A7"), Map.entry("getContract", "ESZ6"),
                Map.entry("isWorking", working), Map.entry("isCancelled", cancelled), Map.entry("isFilled", filled),
                Map.entry("isBuySide", true), Map.entry("getLimitPrice", 4000.25), Map.entry("getStopPrice", Double.NaN),
                Map.entry("getTotalQuantity", 3), Map.entry("getRemainingQuantity", remaining),
                Map.entry("getOrderType", "LMT"), Map.entry("getDuration", "DAY"), Map.entry("getStatus", "Working"),
                Map.entry("getCreationTime", 1L), Map.entry("getLastUpdateTime", 2L)), new ArrayList<>());
    }

    @Test
    void accountWindowListsOrdersFillsCancelsAndPositions() throws Exception {
        List<String> calls = new ArrayList<>();
        EventRouter router = new EventRouter(); // the S5 adapter's CallbackRegistry
        router.account = bridge(IAccount.class, Map.of("getId", "ACC1"), calls);
        SwingUtilities.invokeAndWait(() -> account = new MainWindow(router));
        WorkingOrdersPanel working = (WorkingOrdersPanel) field("positionsTab");

        router.OnOrderChanged(order(true, false, false, 3));
        await(() -> working.model.getRowCount() == 1);
        assertEquals(OrderStatus.WORKING, working.model.getValueAt(0, OrderColumn.STATUS.ordinal()));
        SwingUtilities.invokeAndWait(() -> { // a click on the row's CXL button
            working.table.changeSelection(0, OrderColumn.CXL.ordinal(), false, false);
            new OrderClickListener(working).mouseClicked(null);
        });
        assertEquals(List.of("CancelOrder A7"), calls);

        router.OnOrderFilled(order(false, false, true, 0), bridge(IFill.class, Map.of("getId", "F1",
                "getQuantity", 3, "getAveragePrice", 4000.25, "getTimestamp", 5L), calls));
        ExecutionsPanel fills = (ExecutionsPanel) field("ordersTab");
        await(() -> fills.model.getRowCount() == 1 && working.model.getRowCount() == 0);
        assertEquals(3, fills.model.getValueAt(0, ExecutionColumn.QTY.ordinal()));

        router.OnOrderChanged(order(false, true, false, 3));
        CancelledOrdersTab cancelled = (CancelledOrdersTab) field("cancelledTab");
        await(() -> cancelled.model.getRowCount() == 1);

        router.OnPositionChanged(bridge(IPosition.class, Map.of("getId", 1, "getSize", -2, "getPrice", 4001.0,
                "getSymbol", "ESZ6", "getCurrency", "USD", "getUnrealizedProfitLoss", -50.0, "getDate", 3L,
                "getDescription", "E-mini"), calls));
        OpenPositionsPanel positions = (OpenPositionsPanel) field("fillsTab");
        await(() -> positions.model.getRowCount() == 1);
        assertEquals("Short", positions.model.getValueAt(0, PositionColumn.SIDE.ordinal()));
        assertEquals(2, positions.model.getValueAt(0, PositionColumn.QTY.ordinal()));
    }

    private Object field(String name) throws Exception {
        Field f = MainWindow.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(account);
    }
}
