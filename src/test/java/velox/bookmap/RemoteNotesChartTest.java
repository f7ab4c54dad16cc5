package velox.bookmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static velox.bookmap.StartedProgram.await;
import static velox.bookmap.StartedProgram.button;
import static velox.bookmap.StartedProgram.whenShown;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import iqhost.IqConnectServer;
import vendorhost.VendorServer;
import velox.opengl.painter.data.Note;

class RemoteNotesChartTest {

    /** P27: on a live feed the notes loader starts, and the stand-in's notes fill a chart's notes column. */
    @Test
    void remoteNotesShowInTheChartsNotesColumn() throws Exception {
        try (IqConnectServer iqConnect = new IqConnectServer(9300, 5009, 9200); VendorServer vendor = new VendorServer(0)) {
            AppSettings.setGeneral("server_address", "http://127.0.0.1:" + vendor.getPort());
            NativeLibraries.loadNativeLibraries(); // Main's steps before the check
            BuildInfo.installDir = "iqfeed";
            BuildInfo.enabled = true;
            Features.allowLive = true; // as a passed licence check leaves it
            AppFlags.allowJServices = true;
            StartedProgram.startedUp(AppSettings.getGeneral2("iqfeed_workspace_file"));
            IqFeedProvider provider = new IqFeedProvider();
            whenShown(LoginDialog.class, d -> button(d, "OK").doClick());
            IqFeedBookMapFrame[] window = new IqFeedBookMapFrame[1];
            SwingUtilities.invokeAndWait(() -> window[0] = new IqFeedBookMapFrame(provider));
            provider.subscribe("ES", null, null);
            await(() -> window[0].instruments.containsKey("ES") && window[0].instruments.get("ES").label.isEnabled());

            provider.startLoader(true); // as the update check at start does
            await(() -> provider.getDataStatus("ES") == LoadState.OK);
            SwingUtilities.invokeAndWait(() -> window[0].instruments.get("ES").label.doClick());
            OrderManager es = provider.getInstrument("ES");
            await(() -> es.quote != null && es.quote.chartPanel.chart.data != null);
            NotesPanel panel = es.quote.chartPanel;
            SwingUtilities.invokeAndWait(() -> {
                Rectangle r = panel.table.getTableHeader().getHeaderRect(1);
                panel.mouseHandler.mouseClicked(new MouseEvent(panel.chart, MouseEvent.MOUSE_CLICKED, 0,
                        InputEvent.BUTTON3_DOWN_MASK, r.x + r.width / 2, 100, 1, true, 3));
                new JsNotesAction(panel.mouseHandler).actionPerformed(null); // the column popup's notes item
            });
            // in the OK state the column takes the notes (placed on the rows labelled with their
            // prices) and shows no status note
            SettingsColumn column = (SettingsColumn) panel.table.getColumnModel().getColumn(1);
            assertEquals("JS", column.settings.getType());
            assertEquals(5, provider.getNotes("ES", column.settings.getJsColumnSettings()).size());
            assertNull(panel.table.columnNotes.get(1).getNote(Note.PRICE_CENTER));
            provider.fini();

        } finally {
            AppSettings.removeGeneral("server_address");
            for (Window w : Window.getWindows()) {
                SwingUtilities.invokeAndWait(w::dispose);
            }
        }
    }
}
