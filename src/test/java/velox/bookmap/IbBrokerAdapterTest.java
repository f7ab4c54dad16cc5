package velox.bookmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static velox.bookmap.StartedProgram.find;
import static velox.bookmap.StartedProgram.hasBook;
import static velox.bookmap.StartedProgram.trade;
import static velox.bookmap.StartedProgram.waitFor;
import static velox.bookmap.StartedProgram.whenShown;

import java.awt.event.InputEvent;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import twshost.TwsServer;

class IbBrokerAdapterTest {

    /** P7: from the connect dialog to the TWS stand-in; two instruments added, their charts fill; presses on the charts place, cancel and fill orders. */
    @Test
    void connectsFromDialogChartsTwoInstrumentsAndTradesByClicking() throws Exception {
        StartedProgram.startedUp(); // as velox.ib.Main leaves it
        AppSettings2.getInstance().workspaceSettings.getSettings().getSubscriptions().clear(); // other tests' instruments
        boolean licensed = BuildInfo.ninjaLicensed;
        // the state a passed licence check leaves: live charts open, orders go to TWS
        BuildInfo.ninjaLicensed = Features.allowLive = true;
        try (TwsServer tws = new TwsServer(0)) {
            IbBrokerAdapter adapter = new IbBrokerAdapter();
            IbBookMapFrame[] frame = new IbBookMapFrame[1];
            SwingUtilities.invokeAndWait(() -> frame[0] = new IbBookMapFrame(adapter));
            try {
                ConnectPanel bar = find(frame[0], ConnectPanel.class, p -> true);
                Thread clicker = whenShown(TwsConnectDialog.class, d -> {
                    d.hostField.setText("127.0.0.1");
                    d.portField.setText(Integer.toString(tws.getPort()));
                    d.clientIdField.setText("0");
                    d.okButton.doClick();
                });
                SwingUtilities.invokeLater(bar.connectButton::doClick);
                clicker.join(5000);
                waitFor("connected", bar.addInstrumentButton::isEnabled);

                OrderManager es = add(adapter, bar, "ESZ6"), nq = add(adapter, bar, "NQZ6");
                for (OrderManager i : List.of(es, nq)) { // each row opens its chart, which fills with depth and trades
                    waitFor(i.accountId + " row", () -> frame[0].instruments.get(i.accountId) != null);
                    CloseablePanel row = frame[0].instruments.get(i.accountId);
                    waitFor(i.accountId + " ready", row.label::isEnabled);
                    SwingUtilities.invokeAndWait(row.label::doClick);
                    waitFor(i.accountId + " chart", () -> i.quote != null && i.quote.chartPanel.chart.data != null && hasBook(i)
                            && !i.tradeStats.currentChunk.askSide.asks.isEmpty() && !i.tradeStats.getLevels().isEmpty());
                }

                for (OrderManager i : List.of(es, nq)) { // Enable One-Click Trading
                    SwingUtilities.invokeAndWait(i.quote.chartPanel.chart.settingsWindow.oneClickBox::doClick);
                }
                trade(es.quote.chartPanel.chart, InputEvent.BUTTON1_DOWN_MASK, es.lastTick.bidPrice - 2); // 8 ticks under the bid: rests
                waitFor("acknowledged", () -> es.ordersById.size() == 1
                        && es.ordersById.values().iterator().next().state == OrderStatus.SUBMITTED);
                Order2 resting = es.ordersById.values().iterator().next();
                trade(es.quote.chartPanel.chart, InputEvent.BUTTON2_DOWN_MASK, resting.limitPrice);
                waitFor("cancelled", () -> resting.state == OrderStatus.CANCELLED);
                trade(nq.quote.chartPanel.chart, InputEvent.BUTTON3_DOWN_MASK, nq.lastTick.bidPrice - 1); // marketable: sells into the bid
                waitFor("filled", () -> nq.computePosition().netQty == -1);
                assertEquals(0, es.computePosition().netQty);
            } finally { // no window or dialog left open for the next test
                adapter.fini();
                SwingUtilities.invokeAndWait(frame[0]::dispose);
            }
        } finally {
            BuildInfo.ninjaLicensed = licensed;
            Features.allowLive = false;
        }
    }

    /** The Add Instrument button and its contract dialog, filled in as the user would. */
    private static OrderManager add(IbBrokerAdapter adapter, ConnectPanel bar, String symbol) throws Exception {
        whenShown(SubscribeDialog.class, d -> {
            d.exchangeCombo.getEditor().setItem("GLOBEX");
            d.symbolCombo.getEditor().setItem(symbol);
            d.okButton.doClick();
        });
        SwingUtilities.invokeLater(bar.addInstrumentButton::doClick);
        waitFor(symbol + " added", () -> adapter.getInstrument(symbol) != null);
        return adapter.getInstrument(symbol);
    }
}
