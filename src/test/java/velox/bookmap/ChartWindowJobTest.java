/*
 * Opens a live chart for one instrument on the random feed once for the whole class, then drives
 * it from the test thread through Swing calls on the event thread, reflection on private menu
 * items and fields, and pointer moves and presses. Checks read the chart's framebuffer and count
 * colours or pixels in fixed regions. The static fields set in openChart are shared by every test,
 * so changes that a test leaves behind are seen by the tests that follow. Several tests undo their
 * changes at the end for this reason.
 */
package velox.bookmap;

import static org.junit.jupiter.api.Assertions.*;
import static velox.bookmap.StartedProgram.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import velox.config.beans.ColumnSettings;
import velox.opengl.painter.data.Alignment;
import velox.opengl.painter.data.Note;

/** Jobs P17-P21: the chart window on the random feed (Swing rendering), its columns and notes, studies, contrast, colours. */
class ChartWindowJobTest {
    @TempDir
    static Path dir;
    static RandomStrategy feed;
    static RandomFeedWindow window;
    static OrderManager rnd;
    static ChartFrame frame;
    static BookmapPanel chart;

    @BeforeAll
    static void openChart() throws Exception {
        BuildInfo.userDir = dir.resolve("app").toString(); // screenshots go to <dir>/Screenshots
        AppSettings.setGeneral("Screenshot.DontShow", "confirmed");
        setFlags(true); // the feature flags as a passed licence check leaves them
        StartedProgram.startedUp(null); // untitled workspace, as the launcher does
        // Sets the registry's next id back to 1 before the window and the subscription are
        // created.
        ListenerRegistry.nextId = 1;
        feed = new RandomStrategy();
        // The window is built and the instrument subscribed on the event thread, with each call
        // finishing before the next begins.
        SwingUtilities.invokeAndWait(() -> window = new RandomFeedWindow(feed));
        SwingUtilities.invokeAndWait(() -> feed.subscribe("RND", "CQG", "FUTURE"));
        rnd = feed.getInstrument("RND");
        await(() -> window.instruments.get("RND").label.isEnabled()); // the feed has run 1.5 s
        SwingUtilities.invokeAndWait(() -> window.instruments.get("RND").label.doClick()); // the instrument row
        // The quote frame and its chart data appear asynchronously after the click, so both must
        // exist before the fields below read them.
        await(() -> rnd.quote != null && rnd.quote.chartPanel.chart.data != null);
        frame = rnd.quote;
        chart = frame.chartPanel.chart;
        Thread.sleep(1500); // a second of feed drawn
    }

    @AfterAll
    static void close() throws Exception {
        feed.connect(); // stops the generators
        SwingUtilities.invokeAndWait(() -> { frame.dispose(); window.dispose(); });
        // Turns the flags off again so that classes run later in the same JVM do not inherit them.
        setFlags(false);
    }

    /**
     * Sets all five static feature switches to one value: true while the chart is open, false once
     * it has closed.
     */
    static void setFlags(boolean on) {
        AppFlags.icebergSupported = AppFlags.intrinsicPriceSupported = AppFlags.largeLotTrackerEnabled = on;
        AppFlags.imbalanceStudiesEnabled = Features.allowLive = on;
    }

    /**
     * The single-element array carries the image out of the event-thread lambda; the 300 ms sleep
     * gives queued repaints time to reach the framebuffer.
     */
    static BufferedImage frameBuffer() throws Exception {
        BufferedImage[] image = new BufferedImage[1];
        Thread.sleep(300); // a few repaint periods
        SwingUtilities.invokeAndWait(() -> image[0] = chart.painter.getFramebufferImage());
        return image[0];
    }

    /**
     * Compares full ARGB values, so a colour only matches a pixel with the same alpha. It returns
     * on the first hit and scans the whole image when nothing matches.
     */
    static boolean drawn(BufferedImage image, Color colour) {
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++)
                if (image.getRGB(x, y) == colour.getRGB()) return true;
        return false;
    }

    /** Distinct colours in the given part of the image. */
    static int colours(BufferedImage image, int x0, int x1, int y0, int y1) {
        // The ranges are half-open, [x0, x1) by [y0, y1); an empty range gives 0, and a coordinate
        // outside the image makes getRGB throw.
        Set<Integer> seen = new HashSet<>();
        for (int x = x0; x < x1; x++)
            for (int y = y0; y < y1; y++)
                seen.add(image.getRGB(x, y));
        return seen.size();
    }

    static void toolbar(String command) throws Exception {
        // Sends the command string straight to the toolbar's listener, so no button has to exist
        // or be visible for it.
        SwingUtilities.invokeAndWait(() -> frame.toolbar.actionPerformed(new ActionEvent(frame.toolbar, 0, command)));
    }

    /** A click on the given column of the chart, as the column popup and note editor receive it. */
    static void click(int column, int y, int button) throws Exception {
        NotesPanel panel = frame.chartPanel;
        SwingUtilities.invokeAndWait(() -> {
            java.awt.Rectangle r = panel.table.getTableHeader().getHeaderRect(column);
            // The x is the middle of the column's header rectangle (x 200 and width 80 give 240),
            // while y is taken as given. Button 3 sets the right-button mask and marks the event
            // as a popup trigger; any other button sends no modifier mask.
            panel.mouseHandler.mouseClicked(new MouseEvent(chart, MouseEvent.MOUSE_CLICKED, 0,
                    button == 3 ? InputEvent.BUTTON3_DOWN_MASK : 0, r.x + r.width / 2, y, 1, button == 3, button));
        });
    }

    /** A press of the buttons (InputEvent masks) through the pointer, on the given column at the row of the price. */
    static void pressOn(int column, double price, int buttons) throws Exception {
        point(chart, price, true);
        // Five pixels inside the column's left edge, in chart coordinates; the y here is
        // discarded, because after conversion only x is used.
        Point at = new Point(frame.chartPanel.table.getTableHeader().getHeaderRect(column).x + 5, 0);
        SwingUtilities.convertPointToScreen(at, chart);
        // Moves sideways only, keeping the screen y that the point call above gave the pointer.
        hand.mouseMove(at.x, MouseInfo.getPointerInfo().getLocation().y);
        press(buttons);
    }

    /** Left presses on the notes column at the level's row until its note editor opens there (the rows move with each rebuild of the map; a miss is closed), then acts on the editor. */
    static void editNote(int level, Consumer<CustomNoteDialog> action) throws Exception {
        boolean[] done = new boolean[1];
        // At most five presses are tried. A dialog opened at another price is disposed and the
        // loop presses again.
        for (int tries = 0; !done[0] && tries < 5; tries++) {
            Thread editor = whenShown(CustomNoteDialog.class, d -> {
                // The assignment inside the condition records whether this dialog sits on the
                // wanted level before the action runs.
                if (done[0] = d.price == level) action.accept(d); else d.dispose();
            });
            pressOn(1, level * chart.data.tickSize, InputEvent.BUTTON1_DOWN_MASK);
            // The watcher thread ends once its dialog has been handled, so the loop never presses
            // while an editor is still open.
            editor.join();
            // Lets events queued by the editor's action run before the next try or the final
            // check.
            SwingUtilities.invokeAndWait(() -> { });
        }
        assertTrue(done[0], "the editor opened at " + level);
    }

    static void menu(String item) throws Exception {
        // The item is looked up by field name, so a wrong name fails with NoSuchFieldException.
        Field f = ChartMouseHandler2.class.getDeclaredField(item);
        f.setAccessible(true);
        AbstractButton b = (AbstractButton) f.get(frame.chartPanel.mouseHandler);
        SwingUtilities.invokeAndWait(() -> { b.doClick(); MenuSelectionManager.defaultManager().clearSelectedPath(); }); // as a press on the item, closes the popup
    }

    static SettingsColumn column(int i) {
        // Throws ClassCastException if the model holds a plain TableColumn at that index.
        return (SettingsColumn) frame.chartPanel.table.getColumnModel().getColumn(i);
    }

    @Test
    void chartDrawsTheFeedZoomsShowsDataAndWritesScreenshots() throws Exception {
        BufferedImage image = frameBuffer();
        int h = image.getHeight();
        // The region stops 10 pixels short of the column's right edge and 20 from the top and
        // bottom, so it covers only the heat map.
        assertTrue(colours(image, 2, chart.columnWidth - 10, 20, h - 20) > 8, "heat map shades");
        int axis = chart.leftOffset + chart.columnWidth;
        assertTrue(colours(image, axis, axis + 40, 20, h - 20) >= 2, "price ladder labels");
        // Nanoseconds per pixel column: a 60e9 ns span over 600 pixels gives 1e8, so the newest
        // data must lag the clock by under 1 s.
        long bar = chart.viewSpan / chart.columnWidth; // the map keeps up with the feed
        assertTrue(chart.currentTime() - chart.data.times[chart.data.currentIndex] < 10 * bar);

        long span = chart.viewSpan;
        toolbar("ZOOMIN");
        long zoomed = chart.viewSpan;
        assertTrue(zoomed < span);
        // Only checks that the span does not shrink, because zooming out is capped by the
        // available history.
        toolbar("ZOOMOUT"); // back out, as far as the feed's history reaches
        assertTrue(chart.viewSpan >= zoomed);

        // The first click turns auto scroll on and the second turns it off again, leaving the
        // chart as it started.
        SwingUtilities.invokeAndWait(frame.toolbar.dragButton::doClick); // move
        assertTrue(chart.isAutoScrollOn());
        SwingUtilities.invokeAndWait(frame.toolbar.dragButton::doClick);
        assertFalse(chart.isAutoScrollOn());
        toolbar("SYNC");
        assertTrue(chart.isMaster());
        // The second button in the group's order.
        AbstractButton tenSeconds = java.util.Collections.list(frame.toolbar.tradePanel.group.getElements()).get(1);
        SwingUtilities.invokeAndWait(tenSeconds::doClick); // time slices: 10 s
        assertEquals(10, chart.settings.getTimeSlices().getValue());
        // A 10 s slice divided by the time-line position: 0.8 gives 12.5e9 ns, and 0.9 gives about
        // 11.11e9 ns. The tolerance is 1e3 ns.
        assertEquals(10e9 / (chart.isStaticTimeLine() ? chart.timeLinePosition : 0.9), chart.viewSpan, 1e3);

        // data tooltip: hovering the heat map shows the price and size under the pointer
        SwingUtilities.invokeAndWait(() -> chart.dispatchEvent(new MouseEvent(chart, MouseEvent.MOUSE_MOVED, 0, 0,
                chart.leftOffset + 5, chart.getHeight() / 2, 0, false)));
        // The tooltip text is written into the parent panel's instrument text, which is what the
        // assertion reads.
        assertTrue(chart.parent.instrumentText.contains(" at "), chart.parent.instrumentText);

        File shots = dir.resolve("Screenshots").toFile();
        SwingUtilities.invokeAndWait(() -> frame.saveSnapshot(null)); // Ctrl+S
        assertEquals(1, shots.listFiles().length);
        BufferedImage shot = ImageIO.read(shots.listFiles()[0]);
        // The snapshot holds the whole frame, so the heat-map region is moved by the chart's
        // offset inside it.
        Point at = SwingUtilities.convertPoint(chart, 0, 0, frame);
        assertTrue(colours(shot, at.x + 2, at.x + chart.columnWidth - 10, at.y + 20, at.y + h - 20) > 8,
                "the snapshot holds the drawn chart");
        // Removing the first file lets the CAPTURE check expect exactly one file again.
        assertTrue(shots.listFiles()[0].delete());
        toolbar("CAPTURE");
        assertEquals(1, shots.listFiles().length);
    }

    @Test
    void columnPopupHandlesNotesFormatDepthInsertAndHide() throws Exception {
        // Steps run in order on one shared notes column. Each step's counts rest on what the
        // earlier steps left behind.
        NotesPanel panel = frame.chartPanel;
        click(1, 100, 3); // right click on the first COB column
        menu("customNotesItem");
        assertEquals("CN", column(1).settings.getType());
        // The indicator is replaced asynchronously after the type changes.
        await(() -> chart.indicators.get(1) instanceof NotesColumn);

        int level = chart.data.priceToLevel(rnd.lastTick.price); // in the middle of the chart
        Path csv = dir.resolve("notes.csv");
        String header = "Symbol,Price Level,Note,Foreground,Background,Alignment";
        // The OTHER row names a different symbol; the count of 1 checked below shows that only
        // rows for this instrument are imported.
        Files.write(csv, List.of(header,
                "RND," + level * chart.data.tickSize + ",Support,#FFFFFF,#204080,center",
                "OTHER,100.0,Elsewhere,#FFFFFF,#000000,left"));
        new CustomNotesImporter(panel.mouseHandler, csv.toFile(), 1).run();
        // Lets the import's updates queued on the event thread finish before the store is read.
        SwingUtilities.invokeAndWait(() -> { });
        NoteStore notes = panel.table.columnNotes.get(1);
        assertEquals("Support", notes.getNote(level).note);
        assertEquals(1, notes.getNoteCount());
        assertTrue(drawn(frameBuffer(), new Color(0x204080)), "the note is drawn in its colours");

        // The watcher is registered before the click so that it is waiting when the editor
        // appears.
        whenShown(CustomNoteDialog.class, d -> { d.text = "Resistance"; button(d, "OK").doClick(); });
        click(1, 100, 1); // a left click edits the note of the row
        // The row at y 100 differs from the imported level, so the edit adds a second note instead
        // of replacing Support.
        assertEquals(2, notes.getNoteCount());
        assertEquals(2, panel.table.settings.getCustomNotes().getNotes().get(1).size());

        whenShown(JDialog.class, d -> button(d, "Yes").doClick());
        menu("clearNotesItem");
        assertEquals(0, notes.getNoteCount());

        String[] error = new String[1]; // a short row takes the note's defaults, a wrong separator is refused
        // Captures the option pane's message and closes the dialog; error[0] stays null when no
        // dialog is shown.
        whenShown(JDialog.class, d -> { error[0] = find(d, JOptionPane.class, p -> true).getMessage().toString(); d.dispose(); });
        Files.write(csv, List.of(header, "RND," + level * chart.data.tickSize + ",short row"));
        new CustomNotesImporter(panel.mouseHandler, csv.toFile(), 1).run();
        assertNull(error[0]);
        await(() -> notes.getNoteCount() == 1);
        Note note = notes.getNote(level);
        // A row with only three fields is accepted and takes left alignment, white text and a
        // black background.
        assertEquals(List.of("short row", Alignment.left, Color.WHITE, Color.BLACK), List.of(note.note, note.alignment, note.textColor, note.backgroundColor));
        // With semicolons the whole header is a single field, which gives the count error asserted
        // below.
        Files.write(csv, List.of(header.replace(',', ';')));
        new CustomNotesImporter(panel.mouseHandler, csv.toFile(), 1).run();
        assertEquals("File parsing error: \nImbalance count of headers.", error[0]);
        // Each pass types the button's own name: Cancel leaves "short row" in place, while OK
        // stores "OK".
        for (String pressed : List.of("Cancel", "OK")) { // a left press of the pointer on the note edits it
            editNote(level, d -> { d.text = pressed; button(d, pressed).doClick(); });
            assertEquals(pressed.equals("OK") ? "OK" : "short row", notes.getNote(level).note);
        }

        // Disposing without any button still keeps the toggle, as the assertion shows.
        whenShown(ColumnFormatDialog.class, d -> { d.showBidBox.doClick(); d.dispose(); });
        click(2, 100, 3);
        menu("formatColumnItem");
        assertFalse(column(2).settings.isShowBid());

        click(3, 100, 3); // DELTA
        whenShown(LimitDepthDialog.class, d -> { d.limitCheckBox.doClick(); d.depthSpinner.setValue(20); d.dispose(); });
        menu("limitDepthItem");
        assertEquals(20, column(3).settings.getDepthLimit());

        click(4, 100, 3); // CQC: automatic reset every 30 s
        // 0 minutes and 30 seconds; the counter reports the interval in nanoseconds, 30 × 1e9 =
        // 30_000_000_000.
        whenShown(ResetIntervalDialog.class, d -> { d.minutesSpinner.setValue(0); d.secondsSpinner.setValue(30); button(d, "Ok").doClick(); });
        menu("autoResetItem");
        Tracker counter = (Tracker) chart.indicators.get(4);
        assertTrue(counter.isActive());
        assertEquals(30_000_000_000L, counter.getValue());

        int columns = panel.table.getColumnCount();
        click(4, 100, 3);
        menu("insertColumnItem");
        assertEquals(columns + 1, panel.table.getColumnCount());
        // The saved settings follow the table at once, and index 3 keeps its depth limit, so the
        // new column lands at index 4 or later.
        List<ColumnSettings> saved = AppSettings2.getInstance().getChartSettings("RND").getColumns();
        assertEquals(columns + 1, saved.size());
        assertEquals(20, saved.get(3).getDepthLimit());
        click(4, 100, 3);
        menu("hideColumnItem");
        assertEquals(columns, panel.table.getColumnCount());

        // Two rows from the "OK" note, so a new note rather than an edit of that one.
        int keepLevel = level + 2;
        double keep = keepLevel * chart.data.tickSize;
        editNote(keepLevel, d -> { d.text = "keep me"; button(d, "OK").doClick(); });
        assertEquals(2, notes.getNoteCount()); // beside "OK" above
        pressOn(1, keep, InputEvent.BUTTON3_DOWN_MASK);
        menu("insertColumnItem"); // a CN column with its own settings and notes at 1, the source at 2
        pressOn(1, keep, InputEvent.BUTTON3_DOWN_MASK);
        menu("quotesDeltaItem");
        assertEquals("CN", column(2).settings.getType());
        // Both the settings type and the header text of the shifted source column still read CN.
        assertEquals("CN", column(2).getHeaderValue());
        pressOn(1, keep, InputEvent.BUTTON3_DOWN_MASK);
        menu("hideColumnItem"); // the notes column is back at 1
        String[] opened = new String[1];
        editNote(keepLevel, d -> { opened[0] = d.text; d.dispose(); });
        assertEquals("keep me", opened[0]);
        // The notes survive the insert, the type change and the hide: the editor reopens with
        // "keep me", and the saved list still has two entries.
        assertEquals(2, panel.table.settings.getCustomNotes().getNotes().get(1).size());
    }

    /**
     * Depth-first search in component order; a matching component is collected but not searched
     * further.
     */
    static <T> void all(Container c, Class<T> type, List<T> found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) found.add(type.cast(child));
            else if (child instanceof Container inner) all(inner, type, found);
        }
    }

    /** Pixels of the heat map column that are not grey: lines, dots and bars drawn over it. */
    static int coloured(BufferedImage image) {
        int n = 0;
        for (int x = 2; x < chart.columnWidth - 2; x++)
            for (int y = 20; y < image.getHeight() - 20; y++) {
                Color c = new Color(image.getRGB(x, y));
                // Grey means equal red, green and blue, so any pixel whose channels differ is
                // counted.
                if (c.getRed() != c.getGreen() || c.getGreen() != c.getBlue()) n++;
            }
        return n;
    }

    @Test
    void studiesTurnOnAndDraw() throws Exception {
        toolbar("STUDIES");
        StudiesConfigDialog dialog = chart.studyManager;
        assertTrue(dialog.isShowing());
        List<StudyTab> tabs = new java.util.ArrayList<>();
        all(dialog.getContentPane(), StudyTab.class, tabs);
        // Checks the tab count first, so any change in the number of studies fails here before the
        // drawing check.
        assertEquals(7, tabs.size());
        // Every study starts off, which makes the baseline count independent of what earlier runs
        // enabled.
        for (StudyTab tab : tabs)
            if (tab.enableCheckBox.isSelected()) SwingUtilities.invokeAndWait(tab.enableCheckBox::doClick);
        int off = coloured(frameBuffer());
        for (StudyTab tab : tabs) {
            SwingUtilities.invokeAndWait(tab.enableCheckBox::doClick);
            assertTrue(tab.study.isActive2(), tab.study.getTitle());
        }
        Thread.sleep(1000);
        // Both counts cover the same region, so the extra pixels must come from the studies drawn
        // after the second of waiting.
        assertTrue(coloured(frameBuffer()) > off + 100, "dots, bars and the intrinsic price line drawn");
        SwingUtilities.invokeAndWait(dialog::dispose);
    }

    /**
     * Takes the mean of the low byte, the blue channel, over the heat-map region (0 to 255). The
     * divisor is the pixel count: width 400 and height 600 give 396 × 560 = 221760.
     */
    static double brightness(BufferedImage image) {
        long sum = 0;
        for (int x = 2; x < chart.columnWidth - 2; x++)
            for (int y = 20; y < image.getHeight() - 20; y++)
                sum += image.getRGB(x, y) & 0xff;
        return sum / (double) ((chart.columnWidth - 4) * (image.getHeight() - 40));
    }

    @Test
    void autoContrastBrightensTheHeatMapAndKeepsAdjustingAfterItsDialogCloses() throws Exception {
        toolbar("CONTRAST");
        AutoContrastDialog dialog = chart.popup;
        assertTrue(dialog.isShowing());
        Field f = AutoContrastDialog.class.getDeclaredField("brightnessSlider");
        f.setAccessible(true);
        javax.swing.JSlider slider = (javax.swing.JSlider) f.get(dialog);
        SwingUtilities.invokeAndWait(() -> slider.setValue(0));
        double dark = brightness(frameBuffer());
        SwingUtilities.invokeAndWait(() -> slider.setValue(100));
        // Full brightness must lift the mean blue value by more than 10 over brightness 0.
        assertTrue(brightness(frameBuffer()) > dark + 10);
        assertEquals(100, chart.settings.getAutoContrast().getBrightness());
        // Midway is left in place for the later steps and tests.
        SwingUtilities.invokeAndWait(() -> slider.setValue(50));

        // From here only the timer rebuilds the palette: recentering off, every 5 s. Closing the
        // window only hides the dialog; its timer keeps adjusting.
        f = AutoContrastDialog.class.getDeclaredField("recenterCheck");
        f.setAccessible(true);
        javax.swing.JCheckBox recenter = (javax.swing.JCheckBox) f.get(dialog);
        SwingUtilities.invokeAndWait(() -> { recenter.doClick(); dialog.intervalCombo.setSelectedItem("5"); });
        SwingUtilities.invokeAndWait(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        assertFalse(dialog.isShowing());
        // This time the real toolbar button is clicked, found by its action command, rather than
        // sending the command directly.
        SwingUtilities.invokeAndWait(() -> find(frame.toolbar, javax.swing.JButton.class,
                b -> "CONTRAST".equals(b.getActionCommand())).doClick());
        assertTrue(dialog.isShowing() && dialog.timeCheck.isSelected());
        f = BookmapPanel.class.getDeclaredField("palette");
        f.setAccessible(true);
        // Keeps a reference to the current palette object, so only a rebuild can make the later
        // identity check pass.
        Object palette = f.get(chart);
        // Six seconds is longer than the 5 s interval, so at least one timer run falls inside the
        // wait.
        Thread.sleep(6000);
        assertNotSame(palette, f.get(chart), "the palette is rebuilt on its interval");
        // Puts back recentering and the 10 interval and hides the dialog, so later tests start
        // from those settings.
        SwingUtilities.invokeAndWait(() -> { recenter.doClick(); dialog.intervalCombo.setSelectedItem("10"); dialog.setVisible(false); });
    }

    @Test
    void colourSettingsChangeTheChartAndSaveAndImportBcf() throws Exception {
        SwingUtilities.invokeAndWait(window::refreshDisplay); // main window menu: colour settings
        ColorSettingsDialog dialog = null;
        // The loop keeps the last showing dialog it finds, and is left null if none is showing.
        for (Window w : Window.getWindows())
            if (w instanceof ColorSettingsDialog d && d.isShowing()) dialog = d;
        ColorSettingsPanel colours = find(dialog.getContentPane(), ColorSettingsPanel.class, p -> true);
        ColorPickerRow buyers = colours.rows[0];
        Color chosen = new Color(0x2468AC);
        SwingUtilities.invokeAndWait(() -> buyers.setColor(chosen, true)); // as the colour chooser sets it
        File bcf = dir.resolve("mine.bcf").toFile();
        colours.save(bcf); // what Save does with the chosen file
        // Colours are written as signed ARGB ints: 0x2468AC with full alpha is 0xFF2468AC, written
        // as "Buyers=-14391124".
        assertTrue(Files.readString(bcf.toPath()).contains("Buyers=" + chosen.getRGB()));
        Thread.sleep(500);
        assertTrue(drawn(frameBuffer(), chosen), "the order book columns draw buyers in the new colour");

        SwingUtilities.invokeAndWait(() -> button(colours.getParent(), "Restore All").doClick());
        // Restoring the defaults must move the shared static colour away from the chosen one
        // before the import puts it back.
        assertNotEquals(chosen, ColorScheme.buyersColor);
        colours.load(bcf); // what Import does with the chosen file
        assertEquals(chosen, ColorScheme.buyersColor);
        // Resets buyers to the default again so that later tests draw with the standard colour.
        SwingUtilities.invokeAndWait(() -> { buyers.restoreDefault(true); });
        final ColorSettingsDialog shown = dialog;
        SwingUtilities.invokeAndWait(shown::dispose);
    }
}
