/*
 * Drives IqFeedProvider end to end against a local IqConnectServer listening on ports 9300, 5009
 * and 9200. It first requires an executable IQConnect.exe somewhere on the PATH, then opens an
 * IqFeedBookMapFrame whose login dialog a helper thread answers with OK. Two symbols are
 * subscribed until both show a book, and one is then unsubscribed until the provider no longer
 * knows it. onPath does the PATH scan.
 */
package velox.bookmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static velox.bookmap.StartedProgram.button;
import static velox.bookmap.StartedProgram.hasBook;
import static velox.bookmap.StartedProgram.waitFor;
import static velox.bookmap.StartedProgram.whenShown;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import iqhost.IqConnectServer;

class IqFeedProviderTest {

    /** P14: logon starts IQConnect (the stand-in is already up, as the launched copy finds), two symbols fill, one is unsubscribed. */
    @Test
    void logsOnSubscribesTwoSymbolsAndUnsubscribesOne() throws Exception {
        StartedProgram.startedUp(); // as velox.ib.Main leaves it
        assertTrue(onPath("IQConnect.exe"), "the IQConnect.exe launcher (stubs/bin) must be on the PATH");
        try (IqConnectServer iqConnect = new IqConnectServer(9300, 5009, 9200)) {
            IqFeedProvider provider = new IqFeedProvider();
            // The watcher is started before the frame is built, so it is already waiting when the
            // login dialog appears; the join below gives it up to five seconds.
            Thread clicker = whenShown(LoginDialog.class, d -> button(d, "OK").doClick());
            IqFeedBookMapFrame[] frame = new IqFeedBookMapFrame[1];
            SwingUtilities.invokeAndWait(() -> frame[0] = new IqFeedBookMapFrame(provider));
            clicker.join(5000);

            provider.subscribe("@ESZ26", null, null);
            provider.subscribe("AAPL", null, null);
            waitFor(() -> hasBook(provider.getInstrument("@ESZ26")) && hasBook(provider.getInstrument("AAPL")));
            assertEquals(0.25, provider.getInstrument("@ESZ26").tickValue, 1e-9);

            provider.unsubscribe("AAPL");
            waitFor(() -> provider.getInstrument("AAPL") == null);
            assertNull(provider.getInstrument("AAPL"));
            provider.fini();
            SwingUtilities.invokeAndWait(frame[0]::dispose);
        }
    }

    private static boolean onPath(String program) {
        // The directories are taken in PATH order, and the first one holding an executable file
        // with that exact name ends the search with true.
        for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
            if (new File(dir, program).canExecute()) {
                return true;
            }
        }
        return false;
    }
}
