package velox.bookmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static velox.bookmap.StartedProgram.find;

import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import vendorhost.VendorServer;
import velox.config.beans.JsColumnSettings;
import velox.config.beans.Subscription;
import velox.ib.Main;
import velox.opengl.painter.data.Note;

/**
 * The replay main window opened behind the licence check, driven through its menu bar.
 */
class MainWindowTest {
    static BookMapFrame frame;

    @BeforeAll
    static void open() throws Exception {
        NativeLibraries.loadNativeLibraries(); // Main's steps before the check
        StartedProgram.forgetModel(); // one model per process; earlier test classes built theirs
        BuildInfo.installDir = "replay";
        BuildInfo.enabled = true; // as the live modes leave it (Main clears it for replay, which hides the workspace items)
        AppSettings.setGeneral("getting_started_shown", "1");
        AppSettings.touchSetting(AppSettings.getGeneral2("replay_workspace_file"));
        SwingUtilities.invokeAndWait(() -> new LaunchTask("replay", "").run());
        frame = Main.getSession();
    }

    /** P16: Save Workspace As writes the *.replay_bmw file and overwrites it only on Yes, Open Workspace makes it current again, New starts an untitled one. */
    @Test
    void workspaceSaveAsAndOpen() throws Exception {
        File dir = Files.createTempDirectory("ws").toFile();
        Subscription es = new Subscription();
        es.setAlias("ES");
        AppSettings2.getInstance().workspaceSettings.getSettings().getSubscriptions().add(es);
        chooseFile(menu("Save Workspace As..."), dir, "day");
        File saved = new File(dir, "day.replay_bmw");
        assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("\"ES\""));
        es.setAlias("NQ"); // Cancel on the overwrite prompt keeps the saved file
        chooseFile(menu("Save Workspace As..."), dir, "day", w -> {
            JOptionPane prompt = w.isShowing() ? find(w, JOptionPane.class, p -> String.valueOf(p.getMessage()).startsWith("Worspace file")) : null;
            if (prompt != null) {
                find(prompt, AbstractButton.class, b -> "Cancel".equals(b.getText())).doClick();
            }
        });
        assertFalse(new String(Files.readAllBytes(saved.toPath())).contains("\"NQ\""));

        chooseFile(menu("Save Workspace As..."), dir, "other");
        assertEquals("other.replay_bmw", AppSettings2.getInstance().workspaceFile.getName());
        chooseFile(menu("Open Workspace"), dir, "day.replay_bmw");
        assertEquals(saved.getAbsolutePath(), AppSettings2.getInstance().workspaceFile.getAbsolutePath());

        clickThrough(menu("Create New Workspace"), () -> {
            for (Window w : Window.getWindows()) {
                AbstractButton yes = w.isShowing() ? find(w, AbstractButton.class, b -> "Yes".equals(b.getText())) : null;
                if (yes != null) {
                    yes.doClick();
                }
            }
        });
        assertTrue(AppSettings2.getInstance().workspaceFile.getName().contains("untitled-"));
    }

    /** P16: the settings items change what their code says. */
    @Test
    void settingsToggles() throws Exception {
        click(menu("Always on top"));
        assertTrue(frame.isAlwaysOnTop());
        assertEquals("1", AppSettings.getGeneral2("always_on_top"));
        click(menu("Always on top"));
        assertFalse(frame.isAlwaysOnTop());

        JMenuItem localTime = menu("Use local time");
        click(localTime);
        assertEquals(localTime.isSelected() ? "1" : "0",
                AppSettings2.getInstance().generalSettings.getSettings().getGeneral().get("use_local_time"));

        BookMapCanvas.setSwingRendering(true); // the stored setting on a machine without the GPU painter
        SwingUtilities.invokeAndWait(() -> frame.menuBar.getMenu(1).setSelected(true)); // opening the menu syncs the GPU item
        JMenuItem smoothing = menu("Enable smoothing");
        assertFalse(smoothing.isEnabled());
        clickThrough(menu("GPU acceleration"), MainWindowTest::closeNotesMessage);
        assertFalse(BookMapCanvas.isSwingRendering());
        assertTrue(smoothing.isEnabled());
        click(smoothing);
        assertEquals(smoothing.isSelected() ? "1" : "0", AppSettings.getGeneral2("subpixel_smoothing"));
        clickThrough(menu("GPU acceleration"), MainWindowTest::closeNotesMessage);
        assertTrue(BookMapCanvas.isSwingRendering());

        click(menu("Chart refresh rate"));
        RefreshRateDialog rate = (RefreshRateDialog) await(w -> w instanceof RefreshRateDialog);
        SwingUtilities.invokeAndWait(() -> rate.spinner.setValue(100));
        assertEquals("100", AppSettings.getGeneral2("fps.active.speed"));
        assertEquals("200", AppSettings.getGeneral2("fps.covered.speed"));
        close(rate);

        SwingUtilities.invokeLater(menu("Show log file")::doClick);
        close(await(w -> w instanceof ColorSettingsDialog && ((Dialog) w).getTitle().startsWith(" File: ")));
    }

    /** P28: Help, Get Started steps through the guide to Finish. */
    @Test
    void gettingStartedGuide() throws Exception {
        click(menu("Get Started"));
        JDialog guide = (JDialog) await(w -> w instanceof JDialog && ((JDialog) w).getTitle().startsWith("Getting Started"));
        AbstractButton next = find(guide, AbstractButton.class, b -> "Next".equals(b.getText()));
        click(next);
        click(next);
        assertEquals("Getting Started - Contrast Control", guide.getTitle());
        assertEquals("Finish", next.getText());
        click(next);
        assertFalse(guide.isDisplayable());
    }

    /** P29: a key typed into the licence dialogs is refused; deactivation reports failure; About shows. */
    @Test
    void licenceDialogsRefuse() throws Exception {
        boolean activated = Features.activated;
        Features.activated = true; // the state a passed check leaves
        SwingUtilities.invokeLater(() -> new LicenseDialog2(frame).setVisible(true));
        Window welcome = await(w -> w instanceof LicenseDialog2);
        SwingUtilities.invokeLater(find(welcome, AbstractButton.class, b -> "Click to insert license key".equals(b.getText()))::doClick);
        Window keyDialog = await(w -> w instanceof LicenseDialog);
        SwingUtilities.invokeAndWait(() -> find(keyDialog, JTextField.class, f -> true).setText("AAAA-BBBB-CCCC"));
        SwingUtilities.invokeLater(find(keyDialog, AbstractButton.class, b -> "Activate".equals(b.getText()))::doClick);
        assertTrue(close(await(w -> isMessage(w, "Activation Problem"))) != null);
        close(keyDialog);
        close(welcome);
        assertFalse(Features.activated);

        Features.activated = true;
        click(menu("Deactivate"));
        JOptionPane pane = close(await(w -> isMessage(w, "Deactivation")));
        assertEquals("Failed to deactivate license key", pane.getMessage());
        assertTrue(frame.menuBar.deactivateItem.isEnabled());

        assertTrue(BuildInfo.version.matches("\\d+\\.\\d+\\.\\d+ build:\\d+"), BuildInfo.version); // the build's manifest value
        SwingUtilities.invokeLater(menu("About...")::doClick);
        assertTrue(close(await(w -> isMessage(w, "About"))).getMessage().toString().contains("Version: " + BuildInfo.version + "\n"));
        Features.activated = activated;
    }

    /** P30: the notes list opens from the File menu; the bell loads its sound or fails with a ConfigException. */
    @Test
    void instrumentsListAndBell() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.showLicense());
        close(await(w -> w instanceof InstrumentsDialog));
        try {
            assertNotNull(new BellSound().clip);
        } catch (ConfigException noAudioDevice) {
            assertTrue(noAudioDevice.getMessage().startsWith("Cannot use sound file"));
        }
    }

    /** P26: Help, Check for updates lists the stand-in's offers; Update now downloads the installer. */
    @Test
    void checkForUpdatesDownloadsInstaller() throws Exception {
        try (VendorServer vendor = new VendorServer(0)) {
            AppSettings.setGeneral("server_address", "http://127.0.0.1:" + vendor.getPort());
            click(menu("Check for updates ..."));
            await(w -> w instanceof UpdateDialog);
            AppVersion v = AppVersion.current(); // the build's version
            String release = v.major + "." + v.minor + "." + v.patch;
            assertEquals(release + " build:" + (v.build + 1) + " ", UpdateDialog.updates.get(Product.FIX).formatVersion());
            assertEquals(v.major + "." + (v.minor + 1) + ".0 build:1 ", UpdateDialog.updates.get(Product.PRODUCTION).formatVersion());
            SwingUtilities.invokeLater(UpdateDialog.updateNowButton::doClick);
            Window progress = await(w -> w instanceof UpdateDownloadDialog);
            File installer = new File(AppSettings.getGeneral2("update_installer_path"));
            for (int i = 0; i < 100 && installer.length() < 65536; i++) {
                Thread.sleep(50);
            }
            assertTrue(new String(Files.readAllBytes(installer.toPath())).startsWith("installer " + release + " build " + (v.build + 1) + "\n"));
            close(progress);
        } finally {
            AppSettings.removeGeneral("server_address");
        }
    }

    /** P27: the notification task shows the stand-in's message; the notes manager reads the stand-in's notes. */
    @Test
    void notificationAndRemoteNotes() throws Exception {
        try (VendorServer vendor = new VendorServer(0)) {
            AppSettings.setGeneral("server_address", "http://127.0.0.1:" + vendor.getPort());
            new NotificationTask(frame).run();
            JOptionPane pane = close(await(w -> isMessage(w, "Notice for " + BookMapFrame.getPlatformName() + "-" + BuildInfo.version)));
            assertTrue(pane.getMessage().toString().startsWith("Notification "));

            JsNotesManager notes = new JsNotesManager(BookMapFrame.getPlatformName(), BrokerType.DEFAULT, (AbstractBookMap) frame.app);
            notes.start();
            for (int i = 0; i < 100 && notes.data == null; i++) {
                Thread.sleep(50);
            }
            assertEquals("ES", notes.getSymbols().get(0).key);
            JsColumnSettings shown = new JsColumnSettings();
            List<Note> all = notes.getNotes("ES", 0.25, shown);
            assertEquals(5, all.size()); // in price order
            assertEquals("4522.50", all.get(4).textPrice);
            assertEquals("R1 R", all.get(4).note);
            shown.setShowAd(false);
            shown.setShowMinor(false);
            assertEquals(3, notes.getNotes("ES", 0.25, shown).size());
        } finally {
            AppSettings.removeGeneral("server_address");
        }
    }

    static JMenuItem menu(String text) {
        return StartedProgram.menu(frame, text);
    }

    static void click(AbstractButton b) throws Exception {
        SwingUtilities.invokeAndWait(b::doClick);
    }

    /** Clicks an item that opens a file dialog and picks dir/name in it. */
    static void chooseFile(JMenuItem item, File dir, String name) throws Exception {
        chooseFile(item, dir, name, w -> { });
    }

    /** As above; every other window, such as a prompt the click raises, goes to other. */
    static void chooseFile(JMenuItem item, File dir, String name, Consumer<Window> other) throws Exception {
        clickThrough(item, () -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof FileDialog && w.isShowing()) {
                    ((FileDialog) w).setDirectory(dir.getAbsolutePath());
                    ((FileDialog) w).setFile(name);
                    w.setVisible(false);
                } else {
                    other.accept(w);
                }
            }
        });
    }

    /** Clicks an item whose code may wait on a modal window; answer deals with such windows until the click returns. */
    static void clickThrough(AbstractButton item, Runnable answer) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        SwingUtilities.invokeLater(() -> {
            item.doClick();
            done.countDown();
        });
        for (int i = 0; i < 25 && !done.await(200, TimeUnit.MILLISECONDS); i++) {
            SwingUtilities.invokeAndWait(answer);
        }
        assertEquals(0, done.getCount());
    }

    /** Closes the "notes have been updated" message the model's refresh may raise. */
    static void closeNotesMessage() {
        for (Window w : Window.getWindows()) {
            JOptionPane pane = w.isShowing() ? find(w, JOptionPane.class, p -> true) : null;
            if (pane != null && pane.getMessage().toString().contains("notes have been updated")) {
                w.dispose();
            }
        }
    }

    static boolean isMessage(Window w, String titlePart) {
        return w instanceof JDialog && ((JDialog) w).getTitle().contains(titlePart)
                && find(w, JOptionPane.class, p -> true) != null;
    }

    /** Disposes the window and returns its option pane, if it has one. */
    static JOptionPane close(Window w) throws Exception {
        JOptionPane pane = find(w, JOptionPane.class, p -> true);
        SwingUtilities.invokeAndWait(w::dispose);
        return pane;
    }

    static Window await(Predicate<Window> p) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && p.test(w)) {
                    return w;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("window did not appear");
    }
}
