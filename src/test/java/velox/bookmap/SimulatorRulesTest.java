package velox.bookmap;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import velox.common.Utils.OrderClickEvent;

/** Rules of the local simulator behind click-to-trade: queue, fills, time in force, stops, risk limit, position, labels. */
class SimulatorRulesTest {
    static RandomStrategy feed;
    static RandomFeedWindow window;
    static int instruments;
    OrderManager sim;

    @BeforeAll
    static void open() throws Exception {
        BuildInfo.enabled = false; // as Main sets it for rand
        StartedProgram.startedUp(AppSettings.getGeneral2("rand_workspace_file"));
        AppSettings2.getInstance().workspaceSettings.getSettings().getSubscriptions().clear();
        feed = new RandomStrategy();
        SwingUtilities.invokeAndWait(() -> window = new RandomFeedWindow(feed));
    }

    @AfterAll
    static void close() throws Exception {
        BuildInfo.enabled = true;
        feed.instruments.clear(); // it stays on the event bus: later tests' clicks find nothing here
        SwingUtilities.invokeAndWait(() -> window.dispose());
    }

    /** A fresh instrument with its own simulated book: bids 10 at 100.00, asks 10 at 100.25 and 10 at 100.50, last 100.00. */
    @BeforeEach
    void instrument() throws Exception {
        String symbol = "SIMR" + instruments++;
        SwingUtilities.invokeAndWait(() -> feed.onRange(symbol, 0.25, 50));
        sim = feed.getInstrument(symbol);
        level(true, 400, 10);
        level(false, 401, 10);
        level(false, 402, 10);
        trade(400, 1);
    }

    private void level(boolean bid, int tick, int size) {
        feed.updateLevel(sim.accountId, 1, bid, tick, size);
    }

    private void trade(int tick, int size) {
        feed.updateLevel(sim.accountId, 2, true, tick, size);
    }

    /** A trading click as ChartMouseHandler posts it and OrderClickHandler passes it on; returns the new order id. */
    private int click(MouseButton button, double price, int quantity, OrderType type, TimeInForce tif) {
        OrderClickEvent e = new OrderClickEvent();
        e.id = sim.instrumentId;
        e.symbol = sim.accountId;
        e.button = button;
        e.price = price;
        e.quantity = quantity;
        e.orderType = type;
        e.duration = tif;
        int next = feed.orderIds.nextId;
        AbstractBookMap.handleMouseClick(feed, e);
        return next;
    }

    private Order2 order(int id) {
        return sim.ordersById.get(id);
    }

    @Test
    void restingOrderFillsOnceTheVolumeAheadHasTradedOrWhenMovedAcrossTheOffers() throws Exception {
        int id = click(MouseButton.LEFT, 100.0, 2, OrderType.LMT, TimeInForce.GTC); // joins 10 resting at the bid
        trade(401, 20); // above our price: not ours
        trade(400, 6); // 4 still ahead
        assertEquals(2, order(id).size);
        level(true, 400, 3); // cancels ahead: only 3 can be ahead now
        trade(400, 4); // 3 ahead, 1 for us
        assertEquals(1, order(id).size);
        assertTrue(feed.isOrderActive(id));
        assertEquals(1, sim.computePosition().netQty);
        assertEquals(1, sim.computePosition().longQty);
        trade(399, 5); // a trade through our price fills the rest
        assertFalse(feed.isOrderActive(id));
        assertFalse(order(id).isActive());
        assertEquals(100.0, order(id).averageFillPrice());
        assertEquals(2, sim.computePosition().netQty);

        int moved = click(MouseButton.LEFT, 99.75, 15, OrderType.LMT, TimeInForce.GTC);
        feed.moveOrder(sim.accountId, moved, 100.5); // dragged up across both offer levels
        assertFalse(feed.isOrderActive(moved));
        assertEquals((10 * 100.25 + 5 * 100.5) / 15, order(moved).averageFillPrice(), 1e-9);
        assertEquals(17, sim.computePosition().netQty);
    }

    @Test
    void timeInForceDecidesWhatHappensToTheSizeTheBookCannotFill() throws Exception {
        int fok = click(MouseButton.LEFT, 100.5, 25, OrderType.LMT, TimeInForce.FOK); // 20 offered up to 100.50
        assertFalse(feed.isOrderActive(fok));
        assertFalse(order(fok).isActive());
        assertTrue(sim.orderIndex.getById(fok).isCancelled);
        assertEquals(0, sim.computePosition().netQty);

        int ioc = click(MouseButton.LEFT, 100.25, 15, OrderType.LMT, TimeInForce.IOC); // 10 offered at 100.25
        assertFalse(feed.isOrderActive(ioc));
        assertEquals(10, sim.computePosition().netQty);

        int gtc = click(MouseButton.LEFT, 100.5, 25, OrderType.LMT, TimeInForce.GTC); // walks both levels, rests 5
        assertTrue(feed.isOrderActive(gtc));
        assertEquals(5, order(gtc).size);
        assertEquals((10 * 100.25 + 10 * 100.5) / 20, order(gtc).averageFillPrice(), 1e-9);
        assertEquals(30, sim.computePosition().netQty);

        click(MouseButton.MIDDLE, 100.5, 1, OrderType.LMT, TimeInForce.GTC); // the resting one, not the dead FOK
        assertFalse(feed.isOrderActive(gtc));
        assertTrue(sim.orderIndex.getById(gtc).isCancelled);
    }

    @Test
    void anOfferStaysWhenTheBidItTradedAwayIsReportedGoneAfterIt() throws Exception {
        level(true, 401, 5); // a bid at 100.25 takes the offer there
        level(false, 401, 7); // a sell sweeps it and rests 7 at 100.25
        level(true, 401, 0); // the swept bid, reported after the rest
        click(MouseButton.LEFT, 100.25, 7, OrderType.LMT, TimeInForce.IOC);
        assertEquals(7, sim.computePosition().netQty);
    }

    @Test
    void stopOrdersWaitForTheTradePriceUnlessAlreadyCrossed() throws Exception {
        int crossed = click(MouseButton.LEFT, 99.75, 1, OrderType.STP, TimeInForce.GTC); // buy stop below the last trade
        assertFalse(feed.isOrderActive(crossed));
        assertEquals(OrderStatus.CANCELLED, order(crossed).state);

        int stop = click(MouseButton.LEFT, 100.5, 3, OrderType.STP, TimeInForce.GTC);
        int higher = click(MouseButton.LEFT, 100.75, 1, OrderType.STP, TimeInForce.GTC);
        trade(401, 1);
        assertTrue(feed.isOrderActive(stop));
        assertEquals(0, sim.computePosition().netQty);
        trade(402, 1); // reaches the first stop: it buys the offers at market
        assertFalse(feed.isOrderActive(stop));
        assertEquals(3, sim.computePosition().netQty);
        assertEquals(100.25, order(stop).averageFillPrice());
        trade(403, 1); // and then the next one
        assertFalse(feed.isOrderActive(higher));
        assertEquals(4, sim.computePosition().netQty);
    }

    @Test
    void positionAveragesEntriesResetsWhenReversedAndMarksPnlToTheLastTrade() throws Exception {
        click(MouseButton.LEFT, 100.25, 2, OrderType.LMT, TimeInForce.GTC);
        level(false, 401, 0); // offers now start at 100.50
        click(MouseButton.LEFT, 100.5, 2, OrderType.LMT, TimeInForce.GTC);
        assertEquals(100.375, sim.avgEntryPrice);
        assertEquals("100.4", sim.computePosition().formattedPnl); // the average entry, to the tick's decimals

        click(MouseButton.RIGHT, 100.0, 6, OrderType.LMT, TimeInForce.GTC); // sells 4 out, 2 short at 100.00
        assertEquals(100.0, sim.avgEntryPrice);
        trade(398, 1); // 99.50
        PositionSummary position = sim.computePosition();
        assertEquals(-2, position.netQty);
        // (4 bought at 100.375, sold at 100.00) + (2 short from 100.00 marked at 99.50), 50 a point
        assertEquals(50 * (4 * (100.0 - 100.375) + 2 * (100.0 - 99.5)), position.totalPnl, 1e-9);
    }

    @Test
    void riskModuleRejectsAClickThatCouldTakeThePositionPastMaxPosition() throws Exception {
        AppSettings.setGeneral("max_position", "5");
        try {
            click(MouseButton.LEFT, 100.25, 2, OrderType.LMT, TimeInForce.GTC); // long 2
            click(MouseButton.LEFT, 99.75, 1, OrderType.LMT, TimeInForce.GTC); // 1 more working
            click(MouseButton.LEFT, 99.75, 3, OrderType.LMT, TimeInForce.GTC); // 2 + 1 + 3 > 5
            assertEquals(2, sim.ordersById.size());
            long end = System.currentTimeMillis() + 5000;
            JDialog message;
            while ((message = shownDialog()) == null) {
                assertTrue(System.currentTimeMillis() < end, "no rejection message");
                Thread.sleep(20);
            }
            JDialog shown = message;
            SwingUtilities.invokeAndWait(shown::dispose);
            int sell = click(MouseButton.RIGHT, 101.0, 7, OrderType.LMT, TimeInForce.GTC); // 2 - 7 = -5: allowed
            assertTrue(feed.isOrderActive(sell));
        } finally {
            AppSettings.removeGeneral("max_position");
        }
    }

    private static JDialog shownDialog() {
        return Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isShowing())
                .map(w -> (JDialog) w).findFirst().orElse(null);
    }

    @Test
    void priceLabelsShowEveryTickOfTheInstrumentAndNoMore() {
        assertEquals("100.25", feed.getLabel("L1", 100.25, 0.25));
        assertEquals("100.00", feed.getLabel("L1", 100.0, 0.25));
        assertEquals("0.3", feed.getLabel("L2", 0.1 * 3, 0.1));
        assertEquals("110.09375", feed.getLabel("L3", 110 + 3 / 32.0, 1 / 32.0));
        assertEquals("38125", feed.getLabel("L4", 38125, 5));
    }
}
