/*
 * Describes one chart window: its symbol, visibility, notes, screen position and size, maximized
 * flag, nested option groups and an ordered list of column settings. Both constructors start from
 * loadDefaultSettings, so the nested objects are non-null afterwards. The copy constructor then
 * replaces each nested object with a deep copy built by that type's own copy constructor.
 * loadDefaultSettings builds six default columns in a fixed order: a heatmap, followed by five
 * columns configured by hand.
 */
package velox.config.beans;

import java.util.ArrayList;
import java.util.List;

import velox.bookmap.ColumnType;
import velox.bookmap.DisplayMode;
import velox.bookmap.NotInGeneralJson;
import velox.config.beans.studies.StudiesSettings;
import velox.opengl.painter.data.Alignment;

public class ChartSettings {
    private String symbol;
    @NotInGeneralJson
    private boolean visible;
    @NotInGeneralJson
    private CustomNotes customNotes;
    private Location location;
    private Size size;
    /**
     * maximized is set here, by the copy constructor and by the setter, but loadDefaultSettings
     * never resets it.
     */
    private boolean maximized = false;

    private TimelineSettings timeLine;
    private StudiesSettings studies;
    private TimeSlicesSettings timeSlices;
    private AutoContrastSettings autoContrast;
    private CustomNoteSettings customNoteSettings;
    private TradingSettings trading;
    private List<ColumnSettings> columns;

    public ChartSettings() {
        loadDefaultSettings();
    }
    /**
     * With withVisible false, visible stays false and customNotes stays the empty CustomNotes from
     * loadDefaultSettings, so the copy carries neither the source's visibility nor its notes.
     * settings.getColumns() must be non-null for the loop below.
     */
    public ChartSettings(ChartSettings settings, boolean withVisible){
        loadDefaultSettings();
        symbol = settings.getSymbol();
        if(withVisible){
            visible = settings.isVisible();
            customNotes = new CustomNotes(settings.getCustomNotes());
        }
        location = new Location(settings.getLocation());
        size = new Size(settings.getSize());
        maximized = settings.maximized;
        studies = new StudiesSettings(settings.getStudies());
        timeLine = new TimelineSettings(settings.getTimeLine());
        timeSlices = new TimeSlicesSettings(settings.getTimeSlices());
        autoContrast = new AutoContrastSettings(settings.getAutoContrast());
        customNoteSettings = new CustomNoteSettings(settings.getCustomNoteSettings());
        trading = new TradingSettings(settings.getTrading());
        // Columns are copied one by one into a new list, so edits to a copied column don't reach
        // the source.
        columns = new ArrayList<>();
        for(ColumnSettings columnSettings: settings.getColumns()){
            columns.add(new ColumnSettings(columnSettings));
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Size getSize() {
        return size;
    }

    public void setSize(Size size) {
        this.size = size;
    }

    public boolean isMaximized() {
        return maximized;
    }

    public void setMaximized(boolean maximized) {
        this.maximized = maximized;
    }

    public StudiesSettings getStudies() {
        return studies;
    }

    public List<ColumnSettings> getColumns() {
        return columns;
    }

    public TimelineSettings getTimeLine()
    {
        return timeLine;
    }

    public TimeSlicesSettings getTimeSlices()
    {
        return timeSlices;
    }

    public AutoContrastSettings getAutoContrast()
    {
        return autoContrast;
    }

    public CustomNoteSettings getCustomNoteSettings()
    {
        return customNoteSettings;
    }

    public TradingSettings getTrading()
    {
        return trading;
    }

    public void setTrading(TradingSettings trading) {
        this.trading = trading;
    }

    public CustomNotes getCustomNotes() {
        return customNotes;
    }

    /**
     * Resets every field except symbol and maximized, which keep whatever value they had; on a
     * fresh instance symbol stays null.
     */
    public ChartSettings loadDefaultSettings() {
        visible = false;
        customNotes = new CustomNotes();
        location = new Location().loadDefaultSettings();
        size = new Size().loadDefaultSettings();
        studies = new StudiesSettings().loadDefaultSettings();
        timeLine = new TimelineSettings().loadDefaultSettings();
        timeSlices = new TimeSlicesSettings().loadDefaultSettings();
        autoContrast = new AutoContrastSettings().loadDefaultSettings();
        customNoteSettings = new CustomNoteSettings().loadDefaultSettings();
        trading = new TradingSettings().loadDefaultSettings();
        columns = new ArrayList<>();

        {
            // The heatmap column is the only one built through ColumnSettings.loadDefaultSettings.
            // That method's switch reads the type, so setType must come first.
            ColumnSettings columnSettings = new ColumnSettings();
            columnSettings.setType(ColumnType.HEATMAP.name());
            columns.add(columnSettings.loadDefaultSettings());
        }
        {
            // The remaining columns set each value by hand instead of calling loadDefaultSettings;
            // their depthLimit and jsColumnSettings keep the ColumnSettings field defaults.
            ColumnSettings columnSettings = new ColumnSettings();
            columnSettings.setType(ColumnType.COB.name());
            columnSettings.setWidth(50);
            columnSettings.setShowBid(true);
            columnSettings.setShowAsk(true);
            columnSettings.setShowVwap(false);
            columnSettings.setData(DisplayMode.numbers.name());
            columnSettings.setSplit(false);
            columnSettings.setInverse(false);
            columnSettings.setAlignment(Alignment.center.name());
            columns.add(columnSettings);
        }
        {
            // This second COB column shows bars at width 85, left-aligned, where the first shows
            // numbers at width 50, centred.
            ColumnSettings columnSettings = new ColumnSettings();
            columnSettings.setType(ColumnType.COB.name());
            columnSettings.setWidth(85);
            columnSettings.setShowBid(true);
            columnSettings.setShowAsk(true);
            columnSettings.setShowVwap(false);
            columnSettings.setData(DisplayMode.bars.name());
            columnSettings.setSplit(false);
            columnSettings.setInverse(false);
            columnSettings.setAlignment(Alignment.left.name());
            columns.add(columnSettings);
        }
        {
            // DELTA has to be built by hand because ColumnSettings.loadDefaultSettings has no
            // DELTA case and would throw a RuntimeException for it.
            ColumnSettings columnSettings = new ColumnSettings();
            columnSettings.setType(ColumnType.DELTA.name());
            columnSettings.setWidth(70);
            columnSettings.setShowBid(true);
            columnSettings.setShowAsk(true);
            columnSettings.setShowVwap(false);
            columnSettings.setData(DisplayMode.bars_and_numbers.name());
            columnSettings.setSplit(false);
            columnSettings.setInverse(false);
            columnSettings.setAlignment(Alignment.center.name());
            columns.add(columnSettings);
        }
        {
            // The last two columns are the only defaults with showVwap and split set to true.
            ColumnSettings columnSettings = new ColumnSettings();
            columnSettings.setType(ColumnType.CQC.name());
            columnSettings.setWidth(80);
            columnSettings.setShowBid(true);
            columnSettings.setShowAsk(true);
            columnSettings.setShowVwap(true);
            columnSettings.setData(DisplayMode.bars_and_numbers.name());
            columnSettings.setSplit(true);
            columnSettings.setInverse(false);
            columnSettings.setAlignment(Alignment.center.name());
            columns.add(columnSettings);
        }
        {
            ColumnSettings columnSettings = new ColumnSettings();
            columnSettings.setType(ColumnType.CVP.name());
            columnSettings.setWidth(79);
            columnSettings.setShowBid(true);
            columnSettings.setShowAsk(true);
            columnSettings.setShowVwap(true);
            columnSettings.setData(DisplayMode.bars_and_numbers.name());
            columnSettings.setSplit(true);
            columnSettings.setInverse(false);
            columnSettings.setAlignment(Alignment.left.name());
            columns.add(columnSettings);
        }

        return this;
    }
}
