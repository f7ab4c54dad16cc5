package velox.bookmap;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Shows the scroll handler next to the cursor while the mouse hovers a heatmap column, and hides
 * it everywhere else on the chart.
 */
final class ChartHoverListener extends MouseAdapter {

   private BookmapPanel chart;

   /**
    * Create a new listener for the chart.
    *
    * @param chart A BookmapPanel instance
    */
   ChartHoverListener(BookmapPanel chart) {
      this.chart = chart;
   }

   /**
    * Event handler when the chart is hovered.
    *
    * @param e A mouse event.
    */
   @Override
   public final void mouseMoved(final MouseEvent e) {
      updateTooltip(e);
   }

   @Override
   public final void mouseDragged(final MouseEvent e) {
      updateTooltip(e);
   }

   /**
    * Show or hide the tooltip and move it next to the cursor.
    *
    * @param e A mouse event.
    */
   private void updateTooltip(final MouseEvent e) {
      final ChartToolBar toolbar = chart.appContext.toolbar;
      // Does nothing while the toolbar's tooltip toggle is off, so the handler keeps whatever
      // visibility it already had.
      if (!toolbar.tooltipButton.isSelected()) {
         return;
      }
      final int column = chart.columnModel.getColumnIndexAtX(e.getX());
      // A negative index means x lies outside every column, so there is no column to look up.
      if (column < 0) {return;}
      final SettingsColumn columnSettings = (SettingsColumn) chart.columnModel.getColumn(column);
      final ColumnType columnType = ColumnType.valueOf(columnSettings.settings.getType());
      boolean isVisible = e.getX() < (chart.leftOffset + chart.currentIndex());
      final double timeLineStart = chart.leftOffset + chart.timeLinePosition * chart.columnWidth;
      // The timeline strip is the bottom 19 pixels between leftOffset and the timeline marker,
      // less precision; hovering there hides the handler.
      final boolean inTimeLine = e.getPoint().y >= (chart.getHeight() - 19)
            && e.getPoint().x < (timeLineStart - chart.defaultStep)
            && e.getPoint().x > chart.leftOffset;
      isVisible = isVisible && !inTimeLine;
      if (chart.dragState == MouseMode.timelineMove) {
         isVisible = false;
      } else if (columnType != ColumnType.HEATMAP) {
         isVisible = false;
      }
      chart.scrollHandler.setVisible(isVisible);
      if (chart.scrollHandler.isVisible()) {
         final Point p = new Point(e.getPoint());
         // The handler is placed in screen coordinates, 20 px right of and 20 px above the cursor.
         // For example, a cursor at screen (100, 500) with a handler 30 px tall gives (120, 450).
         SwingUtilities.convertPointToScreen(p, chart);
         chart.scrollHandler.setLocation(new Point(p.x + 20, p.y - 20 - chart.scrollHandler.getHeight()));
      }
   }

   /**
    * Handle mouse exit events and hide the tooltip.
    *
    * @param e A mouse event.
    */
   @Override
   public final void mouseExited(final MouseEvent e) {
      chart.scrollHandler.setVisible(false);
   }
}
