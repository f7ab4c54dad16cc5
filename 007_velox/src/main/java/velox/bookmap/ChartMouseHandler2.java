/*
 * Handles the mouse over the column panel beside the chart. A click records the column, price row
 * and column settings under the pointer. A right click then opens a context menu tailored to that
 * column's type; any other click on a custom note column opens the note editor. Moving the mouse
 * changes the cursor, starts note tooltips and highlights the hovered note row. The menu's
 * listener classes read this handler's package-visible fields, so mouseClicked must set them
 * before any menu item fires.
 */
package velox.bookmap;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

import velox.config.beans.ChartSettings;
import velox.ib.Book_Trader_Ninja;
import velox.opengl.painter.data.Note;

public final class ChartMouseHandler2 extends MouseAdapter {
   
   JFrame panel;
   final NotesPanel notesPanel;
   private final JPopupMenu popupMenu;
   /**
    * This dialog is created once and reused by the automatic reset action for every column.
    */
   final ResetIntervalDialog settingsDialog;
   ChartSettings settings;
   
   private JMenuItem addNoteItem = new JMenuItem("Add/Edit Note ...");
   private JMenuItem importNotesItem = new JMenuItem("Import notes ...");
   private JMenuItem clearNotesItem = new JMenuItem("Clear all notes");
   private JMenuItem formatColumnItem = new JMenuItem("Format column ...");
   private JMenuItem configureColumnItem = new JMenuItem("Configure column ...");
   private JMenuItem limitDepthItem = new JMenuItem("Limit depth ...");
   
   private JSeparator sessionSeparator = new JSeparator();
   private JCheckBoxMenuItem sessionAccumulatedItem = new JCheckBoxMenuItem("Session Accumulated");
   private JCheckBoxMenuItem chartRangeAccumulatedItem = new JCheckBoxMenuItem("Chart Range Accumulated");
   
   private JSeparator resetSeparator = new JSeparator();
   private JMenuItem resetItem = new JMenuItem("Reset");
   /**
    * Package-visible so the automatic reset action can read this item's checked state and clear it
    * again.
    */
   JCheckBoxMenuItem autoResetItem = new JCheckBoxMenuItem("Automatic Reset");
   
   private JCheckBoxMenuItem currentOrderBookItem = new JCheckBoxMenuItem("Current Order Book");
   private JCheckBoxMenuItem volumeItem = new JCheckBoxMenuItem("Volume");
   private JCheckBoxMenuItem tradesCounterItem = new JCheckBoxMenuItem("Trades Counter");
   private JCheckBoxMenuItem quotesCounterItem = new JCheckBoxMenuItem("Quotes Counter");
   private JCheckBoxMenuItem quotesDeltaItem = new JCheckBoxMenuItem("Quotes Delta");
   private JCheckBoxMenuItem customNotesItem = new JCheckBoxMenuItem("Custom Notes");
   private JCheckBoxMenuItem jsNotesItem = new JCheckBoxMenuItem("Sam Carter's Notes");
   
   private JMenuItem insertColumnItem = new JMenuItem("Insert column");
   private JMenuItem hideColumnItem = new JMenuItem("Hide column");
   
   /**
    * Price row under the last click; the note edit action opens its dialog at this row.
    */
   int hoverRow;
   /**
    * Column currently under the pointer; when it changes, mouseMoved calls resetHover for the
    * previous column.
    */
   private volatile int hoverColumn;
   /**
    * Column index captured at click time; menu actions use it to address indicators and note
    * stores.
    */
   volatile int selectedColumn;
   /**
    * Settings of the clicked column; null when the click hit no column, in which case neither the
    * menu nor the editor opens.
    */
   SettingsColumn selectedCell;
   
   private Cursor handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
   private Cursor defaultCursor = Cursor.getDefaultCursor();
   /**
    * Thread showing the current note tooltip; only the latest one is referenced, and earlier ones
    * are interrupted first.
    */
   private Thread tooltipThread;
   /**
    * Screen coordinates of the pointer, refreshed on every move.
    */
   Point screenLocation;
   /**
    * Panel point of the last click; the insert, hide and note editor paths resolve their column
    * from it.
    */
   Point lastClickPoint;
   
   public ChartMouseHandler2(JFrame panel, NotesPanel notesPanel, ChartSettings settings) {
      this.panel = panel;
      this.notesPanel = notesPanel;
      this.popupMenu = new JPopupMenu();
      this.settings = settings;
      this.settingsDialog = new ResetIntervalDialog(panel, true);
      settingsDialog.setLocationRelativeTo(panel);
      this.popupMenu.setBorder(BorderFactory.createEtchedBorder());
      // Registering the panel with the shared tooltip manager enables Swing tooltips on it.
      ToolTipManager.sharedInstance().registerComponent(notesPanel);
      // Groups the two accumulation items so that selecting one deselects the other.
      ButtonGroup buttonGroup = new ButtonGroup();
      
      popupMenu.add(addNoteItem);
      addNoteItem.addActionListener(new NoteEditAction(this));
      
      popupMenu.add(importNotesItem);
      importNotesItem.addActionListener(new ImportNotesAction(this));
      
      popupMenu.add(clearNotesItem);
      clearNotesItem.addActionListener(new ClearNotesListener(this));
      
      popupMenu.add(formatColumnItem);
      formatColumnItem.addActionListener(new OpenEditorListener(this));
      
      popupMenu.add(configureColumnItem);
      configureColumnItem.addActionListener(new OpenDialogAndRefreshListener(this));
      
      popupMenu.add(limitDepthItem);
      limitDepthItem.addActionListener(new OpenLimitDepthListener(this));
      
      /*
       * Cumulative option
       */
      popupMenu.add(sessionSeparator);
      buttonGroup.add(sessionAccumulatedItem);
      sessionAccumulatedItem.addActionListener(new ToggleChartTypeListener(this));
      popupMenu.add(sessionAccumulatedItem);
      
      buttonGroup.add(chartRangeAccumulatedItem);
      chartRangeAccumulatedItem.addActionListener(new ChartTypeSwitchListener(this));
      popupMenu.add(chartRangeAccumulatedItem);
      
      /*
       * Reset option
       */
      popupMenu.add(resetSeparator);
      
      resetItem.addActionListener(new ResetOnceListener(this));
      popupMenu.add(resetItem);

      autoResetItem.addActionListener(new AutoResetAction(this));
      popupMenu.add(autoResetItem);
      
      /*
       * columns options
       */
      ButtonGroup buttonGroup2 = new ButtonGroup();
      
      popupMenu.add(new JSeparator());
      
      // A second group makes the column content items mutually exclusive, in the same way as the
      // accumulation pair.
      buttonGroup2.add(currentOrderBookItem);
      currentOrderBookItem.addActionListener(new CurrentOrderBookAction(this));
      popupMenu.add(currentOrderBookItem);
      
      buttonGroup2.add(volumeItem);
      volumeItem.addActionListener(new VolumeAction(this));
      popupMenu.add(volumeItem);
      
      buttonGroup2.add(tradesCounterItem);
      tradesCounterItem.addActionListener(new TradesCounterAction(this));
      popupMenu.add(tradesCounterItem);
      
      buttonGroup2.add(quotesCounterItem);
      quotesCounterItem.addActionListener(new QuotesCounterAction(this));
      popupMenu.add(quotesCounterItem);
      
      buttonGroup2.add(quotesDeltaItem);
      quotesDeltaItem.addActionListener(new QuotesDeltaAction(this));
      popupMenu.add(quotesDeltaItem);
      
      buttonGroup2.add(customNotesItem);
      customNotesItem.addActionListener(new CustomNotesAction(this));
      popupMenu.add(customNotesItem);
      // The extra notes item is added only when the panel has notes access or the external
      // initialization flag is set; otherwise it never appears.
      if(this.notesPanel.hasNotesAccess() || Book_Trader_Ninja.initialized) {
         buttonGroup2.add(jsNotesItem);
         jsNotesItem.addActionListener(new JsNotesAction(this));
         popupMenu.add(jsNotesItem);
      }
      popupMenu.add(new JSeparator());
      
      insertColumnItem.addActionListener(new InsertColumnAction(this));
      popupMenu.add(insertColumnItem);
      
      hideColumnItem.addActionListener(new HideColumnAction(this));
      popupMenu.add(hideColumnItem);
   }
   
   @Override
   public final void mouseClicked(MouseEvent e) {
      Point point = e.getPoint();
      
      // A click outside the panel leaves all recorded click state unchanged.
      if (!notesPanel.contains(point)) {
         return;
      }
      
      hoverColumn = notesPanel.getColumnIndexAt(point);
      lastClickPoint = point;
      
      hoverRow = notesPanel.getPriceAt(point);
      selectedCell = notesPanel.getColumnAt(point);
      selectedColumn = hoverColumn;
      
      // Hover, row, cell and column are recorded before this check, so a click on no column still
      // updates selectedColumn.
      if(selectedCell == null) {
         return;
      }
      
      ColumnType type = ColumnType.valueOf(selectedCell.settings.getType());
      
      // Heatmap columns have no menu and no editor.
      if (type == ColumnType.HEATMAP) {
         return;
      }
      
      if (SwingUtilities.isRightMouseButton(e)) {
         // Hiding is allowed only while more than two columns remain.
         hideColumnItem.setEnabled(notesPanel.table.getColumnModel().getColumnCount() > 2);
         
         // A raw type counts as session accumulated, and the other accumulation item is always set
         // to the opposite.
         boolean isSessionAccumulated = ColumnType.valueOf(selectedCell.settings.getType()).isRaw();
         sessionAccumulatedItem.setSelected(isSessionAccumulated);
         chartRangeAccumulatedItem.setSelected(!isSessionAccumulated);
         
         ColumnType columnType = ColumnType.valueOf(selectedCell.settings.getType());
         // Only the six types CQC, SQC, CTC, STC, CVP and SVP get the reset entries.
         boolean showResetItems = columnType == ColumnType.CQC || columnType == ColumnType.SQC || columnType == ColumnType.CTC
               || columnType == ColumnType.STC || columnType == ColumnType.CVP || columnType == ColumnType.SVP;
         
         resetSeparator.setVisible(showResetItems);
         resetItem.setVisible(showResetItems);
         autoResetItem.setVisible(showResetItems);
         
         addNoteItem.setVisible(columnType == ColumnType.CN);
         importNotesItem.setVisible(columnType == ColumnType.CN);
         clearNotesItem.setVisible(columnType == ColumnType.CN);
         // The accumulation choice appears only for types that have a session counterpart.
         sessionAccumulatedItem.setVisible(columnType.getSessionType() != null);
         chartRangeAccumulatedItem.setVisible(columnType.getSessionType() != null);
         
         formatColumnItem.setVisible(columnType != ColumnType.CN && columnType != ColumnType.JS);
         configureColumnItem.setVisible(columnType == ColumnType.JS);
         limitDepthItem.setVisible(columnType == ColumnType.DELTA);
         sessionSeparator.setVisible(columnType.getSessionType() != null);
         
         // Checked only when the column's indicator is a Tracker that is active; the instanceof
         // test keeps the cast from failing on other indicator kinds.
         autoResetItem.setSelected((notesPanel.chart.indicators.get(selectedColumn) instanceof Tracker) ? ((Tracker) notesPanel.chart.indicators.get(selectedColumn)).isActive() : false);
         
         currentOrderBookItem.setSelected(columnType == ColumnType.COB);
         // Matches both the type and its session counterpart, so either accumulation variant
         // checks the item.
         volumeItem.setSelected(columnType == ColumnType.SVP || columnType == ColumnType.SVP.getSessionType());
         tradesCounterItem.setSelected(columnType == ColumnType.STC || columnType == ColumnType.STC.getSessionType());
         quotesCounterItem.setSelected(columnType == ColumnType.SQC || columnType == ColumnType.SQC.getSessionType());
         quotesDeltaItem.setSelected(columnType == ColumnType.DELTA);
         customNotesItem.setSelected(columnType == ColumnType.CN);
         jsNotesItem.setSelected(columnType == ColumnType.JS);
         
         // When the flag is set, the item was added regardless of access, so its visibility is
         // limited to access here.
         if(Book_Trader_Ninja.initialized) {
            jsNotesItem.setVisible(notesPanel.hasNotesAccess());
         }
   
         // The menu opens at the click point, in the clicked component's coordinates.
         popupMenu.show(e.getComponent(), point.x, point.y);
            
      } else {
         //if left click on column -> edit note
         if (ColumnType.valueOf(selectedCell.settings.getType()) == ColumnType.CN) {
            // Stops any open tooltip before the note editor opens for the clicked price and
            // column.
            stopNoteThread();
            hoverRow = notesPanel.getPriceAt(point);
            // Recomputed from lastClickPoint, which equals point at this stage.
            int columnIndex = notesPanel.getColumnIndexAt(lastClickPoint);
            CustomNoteDialog noteDialog = new CustomNoteDialog(panel, notesPanel.chart, hoverRow, columnIndex, settings);
            noteDialog.setVisible(true);
         }
      }
   }
   
   /**
    * Updates the cursor, tooltip and highlighted row for the column under the pointer. Moves over
    * no column return early without changing hoverColumn.
    */
   @Override
   public final void mouseMoved(MouseEvent e) {
      Point point = e.getPoint();
      screenLocation = new Point(point);
      SwingUtilities.convertPointToScreen(screenLocation, notesPanel.chart);
      
      SettingsColumn settingColumn = notesPanel.getColumnAt(point);
      
      if (settingColumn == null) {
         return;
      }
      
      int index = notesPanel.getColumnIndexAt(point);
      
      // Leaving a column clears the old column's tooltip and highlight before the new index is
      // stored.
      if (index != hoverColumn) {
         resetHover();
      }
      
      hoverColumn = index;
      
      SettingsColumn settings = settingColumn;
      ColumnType type = ColumnType.valueOf(settings.settings.getType());
      
      BookmapPanel chart = notesPanel.chart;
      
      switch(type) {
         case HEATMAP:
            // Over the heatmap, the cursor is a hand when order markers are selected and the drag
            // state's cursor otherwise; over a resize handle it is always the drag cursor.
            if (!chart.isOverResizeHandle(point,true)) {
               chart.setCursor(chart.isOrderMarkersSelected() ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : chart.dragState.getCursor());
            } else {
               chart.setCursor(chart.dragState.getCursor());
            }
            break;
         case CN:
         case JS:  
            // The value from getPriceAt is subtracted from the top level; with top level 500 and
            // 20, the lookup key is 480.
            int price =  notesPanel.chart.data.topLevel - notesPanel.getPriceAt(point);
            
            NoteStore updater = chart.getUpdater(hoverColumn);
            // a note stored at this special key takes precedence over the note at the hovered price
            Note note = updater.getNote(Integer.MAX_VALUE-1);
            if(note == null) {
               note = updater.getNote(price);
            }
            // Each new tooltip replaces the previous thread and highlights the hovered row; with
            // no note, the highlight is cleared by passing 0.
            if(note != null) {
               stopNoteThread();
               tooltipThread = new Thread(new TooltipPopup(this, note.note, note.backgroundColor, note.textColor));
               tooltipThread.start();
               int row =  notesPanel.chart.data.topLevel - notesPanel.getPriceAt(point);
               notesPanel.chart.getUpdater(hoverColumn).setHighlightPrice(row);
            } else {
               stopNoteThread();
               notesPanel.chart.getUpdater(hoverColumn).setHighlightPrice(0);
            }
            // Only custom note columns switch to a hand cursor over a note; the other notes type
            // leaves the cursor as it was.
            if(type == ColumnType.CN) {
               notesPanel.chart.setCursor(note != null ? handCursor : defaultCursor);
            }
            break;
         default:
            // Other column types clear any highlight and show the drag state's cursor.
            notesPanel.chart.getUpdater(hoverColumn).setHighlightPrice(0);
            notesPanel.chart.setCursor(notesPanel.chart.dragState.getCursor());
            break;
      }

   }

   /**
    * Leaving the component clears the tooltip and highlight of the last hovered column.
    */
   @Override
   public final void mouseExited(MouseEvent e) {
      resetHover();
   }
   
   /**
    * Returns quietly when the remembered index maps to no column; only note columns have a tooltip
    * and highlight to clear.
    */
   private void resetHover() {
      SettingsColumn settingColumn = notesPanel.getColumnByIndex(hoverColumn);

      if (settingColumn == null) {
         return;
      }

      ColumnType type = ColumnType.valueOf(settingColumn.settings.getType());

      if (type == ColumnType.CN || type == ColumnType.JS) {
         stopNoteThread();
         notesPanel.chart.getUpdater(hoverColumn).setHighlightPrice(0);
      }
   }
   
   /**
    * Interrupting asks the running tooltip to end. The reference is cleared even when no thread
    * existed, so the next hover starts fresh.
    */
   private void stopNoteThread() {
      if (tooltipThread != null) {
         tooltipThread.interrupt();
      }
      
      tooltipThread = null;
   }
}
