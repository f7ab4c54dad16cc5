/*
 * Tests three areas: the random feed window, click-to-trade on the chart against the local
 * simulator, and the account MainWindow fed through an EventRouter. The first two tests call
 * open() to build a RandomStrategy and its RandomFeedWindow, then drive real mouse input. The
 * account test needs no feed; it passes Proxy objects from bridge() that answer fixed getters and
 * log every other call. Each test stores what it opened in the fields, so close() can stop the
 * generators and dispose the windows after every test.
 */
package velox.bookmap;

import static org.junit.jupiter.api.Assertions.*;
import static velox.bookmap.StartedProgram.*;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import bookmap.adapter.IAccount;
import bookmap.adapter.IFill;
import bookmap.adapter.IOrder;
import bookmap.adapter.IPosition;

/** Jobs P4 (random feed), P22 (click-to-trade on the local simulator) and P23 (account window). */
class RandomFeedJobTest {
    /**
     * Each of these fields stays null unless the running test opened that object, and close()
     * checks each one before using it.
     */
    RandomStrategy feed;
    RandomFeedWindow window;
    MainWindow account;
    ChartFrame chart;

    @AfterEach
    void close() throws Exception {
        // These settings are restored after every test, so the next test starts in the live-mode
        // state whichever test just ran.
        BuildInfo.enabled = true;
        AppSettings.removeGeneral("virtual_params");
        if (feed != null) {
            feed.connect(); // the window's pause button: stops the generators
        }
        // The disposal runs on the event thread, and invokeAndWait blocks until every window is
        // gone before the next test begins.
        SwingUtilities.invokeAndWait(() -> {
            if (chart != null) chart.dispose();
            if (window != null) window.dispose();
            if (account != null) account.frame.dispose();
        });
    }

    /**
     * The order matters: the replay flag is cleared before startedUp loads the rand workspace, and
     * the subscription list is emptied before the feed and its window are built.
     */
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
        SwingUtilities.invokeAndWait(() -> feed.subscribe("RND", "CQG", "FUTURE"));
        OrderManager instr = feed.getInstrument("RND");
        assertTrue(window.instruments.containsKey("RND"));
        // One check covers all three values, because the sum is NaN whenever any part is NaN; a
        // trade of 100 with a NaN bid still reads as NaN.
        await(() -> !Double.isNaN(instr.lastTick.price + instr.lastTick.bidPrice + instr.lastTick.askPrice));
        double firstTrade = instr.lastTick.price;
        // A second, different trade price shows the generator keeps running after its first tick.
        await(() -> instr.lastTick.price != firstTrade);
        SwingUtilities.invokeAndWait(() -> window.pauseButton.doClick());
        // The short pause lets ticks already in flight land before the book is checked for an
        // uncrossed bid and ask.
        Thread.sleep(100);
        assertTrue(instr.lastTick.bidPrice < instr.lastTick.askPrice);
        assertEquals("resume", window.pauseButton.getText());
    }

    /** P22 on the chart (with P17, P18): real presses place, move, cancel and fill orders; the tooltip and a column popup show; the chart follows the price. */
    @Test
    void pressesOnTheChartTradeInTheSimulatorWhileTheChartFollowsThePrice() throws Exception {
        open();
        SwingUtilities.invokeAndWait(() -> feed.subscribe("RND", "CQG", "FUTURE"));
        OrderManager rnd = feed.getInstrument("RND");
        await(() -> window.instruments.get("RND").label.isEnabled());
        SwingUtilities.invokeAndWait(window.instruments.get("RND").label::doClick); // the instrument row
        await(() -> rnd.quote != null && rnd.quote.chartPanel.chart.data != null);
        chart = rnd.quote;
        BookmapPanel map = chart.chartPanel.chart;
        // A new map object means the chart rebuilt its range around the moving price.
        ImbalanceMap first = map.data; // rebuilt around the price once the feed takes it out of the first map
        // The visible levels run from topLevel - levels, exclusive, up to topLevel; with topLevel
        // 500 and levels 200, the bid's level must exceed 300 and the ask's must be at most 500.
        waitFor("chart follows the price", () -> map.data != first && map.data.topLevel - map.data.levels
                < map.data.priceToLevel(rnd.lastTick.bidPrice) && map.data.priceToLevel(rnd.lastTick.askPrice) <= map.data.topLevel);

        SwingUtilities.invokeAndWait(map.settingsWindow.oneClickBox::doClick); // Enable One-Click Trading
        trade(map, InputEvent.BUTTON1_DOWN_MASK, rnd.lastTick.bidPrice - 5 * map.data.tickSize); // while the book moves
        await(() -> rnd.ordersById.size() == 1);
        SwingUtilities.invokeAndWait(() -> { // the toolbar's Cancel all, then a still book for the rest
            chart.toolbar.actionPerformed(new ActionEvent(chart.toolbar, 0, "CANCEL_ORDERS"));
            window.pauseButton.doClick();
        });
        Thread.sleep(100);
        // The book is paused here, so every later target price is measured from this snapshot;
        // with a bid of 100.00 and a tick of 0.25, the buy rests at 99.00 and is dragged to 98.50.
        double tick = map.data.tickSize, bid = rnd.lastTick.bidPrice, ask = rnd.lastTick.askPrice;
        trade(map, InputEvent.BUTTON3_DOWN_MASK, ask + 4 * tick); // sell limit over the ask: rests
        await(() -> rnd.ordersById.size() == 2);
        trade(map, InputEvent.BUTTON1_DOWN_MASK, bid - 4 * tick); // buy limit under the bid
        await(() -> rnd.ordersById.size() == 3);
        // The order with the largest id is taken to be the buy just placed.
        Order2 buy = rnd.ordersById.get(rnd.ordersById.keySet().stream().max(Integer::compare).get());
        assertTrue(buy.isBuy() && feed.isOrderActive(buy.id) && rnd.computePosition().shortQty == 1);

        point(map, bid - 4 * tick, true); // the buy's marker, left of now: dragged two ticks down
        hand.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        point(map, bid - 6 * tick, true);
        hand.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // Prices are doubles, so the moved limit is accepted anywhere within half a tick of the
        // target.
        await(() -> Math.abs(buy.limitPrice - (bid - 6 * tick)) < tick / 2);
        trade(map, InputEvent.BUTTON2_DOWN_MASK, bid - 6 * tick); // middle press: cancels it
        await(() -> !feed.isOrderActive(buy.id));
        // The position before the fill is recorded because earlier steps may have left it nonzero;
        // the marketable buy must add exactly one.
        int held = rnd.computePosition().netQty;
        trade(map, InputEvent.BUTTON1_DOWN_MASK, ask + 2 * tick); // marketable buy: fills against the asks
        await(() -> rnd.computePosition().netQty == held + 1);

        SwingUtilities.invokeAndWait(() -> { // Cancel all, Close position
            chart.toolbar.actionPerformed(new ActionEvent(chart.toolbar, 0, "CANCEL_ORDERS"));
            chart.toolbar.actionPerformed(new ActionEvent(chart.toolbar, 0, "CLOSE_POSITIONS"));
            chart.toolbar.tooltipButton.doClick();
        });
        // Both conditions must hold together: no order is still active and the net position is
        // flat.
        await(() -> rnd.ordersById.values().stream().noneMatch(o -> feed.isOrderActive(o.id)) && rnd.computePosition().netQty == 0);
        point(map, bid, true); // the data tooltip follows the pointer over the heat map
        await(map.scrollHandler::isVisible);
        Rectangle ladder = chart.chartPanel.table.getTableHeader().getHeaderRect(1);
        hand.mouseMove(ladder.x + ladder.width / 2 + map.getLocationOnScreen().x, map.getLocationOnScreen().y + map.getHeight() / 2);
        press(InputEvent.BUTTON3_DOWN_MASK); // a column's popup
        // A non-empty selected path means a popup menu is open, and clearing it keeps that menu
        // from staying open into close().
        await(() -> MenuSelectionManager.defaultManager().getSelectedPath().length > 0);
        SwingUtilities.invokeAndWait(MenuSelectionManager.defaultManager()::clearSelectedPath);
    }

    /** A bridge object answering the listed getters, recording every other call. */
    @SuppressWarnings("unchecked")
    private static <T> T bridge(Class<T> type, Map<String, Object> values, List<String> calls) {
        // A method named in values returns the mapped value; any other call is logged as its name
        // plus its first argument, if there is one, and returns null. For example, CancelOrder
        // called with "A7" is logged as "CancelOrder A7".
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, args) -> {
            if (values.containsKey(m.getName())) return values.get(m.getName());
            calls.add(m.getName() + (args == null ? "" : " " + args[0]));
            return null;
        });
    }

    /**
     * Every order is the same ESZ6 buy limit for 3 at 4000.25 with id A7; only the three flags and
     * the remaining quantity change its state, and its own calls go to a list that is discarded.
     */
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
        // The account is set before the window is built, so the window sees ACC1 from the start.
        router.account = bridge(IAccount.class, Map.of("getId", "ACC1"), calls);
        SwingUtilities.invokeAndWait(() -> account = new MainWindow(router));
        // Each cast follows the panel that the named private field holds, whatever the field's
        // name suggests.
        WorkingOrdersPanel working = (WorkingOrdersPanel) field("positionsTab");

        router.OnOrderChanged(order(true, false, false, 3));
        await(() -> working.model.getRowCount() == 1);
        assertEquals(OrderStatus.WORKING, working.model.getValueAt(0, OrderColumn.STATUS.ordinal()));
        SwingUtilities.invokeAndWait(() -> { // a click on the row's CXL button
            working.table.changeSelection(0, OrderColumn.CXL.ordinal(), false, false);
            // The listener gets a null event, so the cancel has to come from the table selection
            // made on the line before.
            new OrderClickListener(working).mouseClicked(null);
        });
        assertEquals(List.of("CancelOrder A7"), calls);

        // A filled order with nothing remaining, plus a fill for 3, must move the row out of the
        // working panel and into the fills panel.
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
        // A size of -2 is shown as the side Short with a quantity of 2.
        assertEquals("Short", positions.model.getValueAt(0, PositionColumn.SIDE.ordinal()));
        assertEquals(2, positions.model.getValueAt(0, PositionColumn.QTY.ordinal()));
    }

    /**
     * Reflection reads MainWindow's private fields from the window this test built.
     */
    private Object field(String name) throws Exception {
        Field f = MainWindow.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(account);
    }
}
