package velox.bookmap;

import java.awt.Color;

/**
 * Entry point for chart views. The create methods build objects from the given values, and the get
 * methods take no arguments.
 */
public interface ChartApi {
  BarColumnLayer createPoint(double x, double y, long lock2, int zorder2);

  BookDepthView createStyle(Color color, int width);

  CellsBackgroundView createBuffer();

  CellFrameView getAxis();

  CellTextView getGrid();

  CobbView createRange(double yHeight, double xWidth);

  CobnView getCursor();

  BusEvent getTooltip();

  HeatMapView getLegend();

  LastTradePriceView getScale();

  LineView getLabels();

  NotesView getMarkers();

  OrdersView getTheme();

  SubpixelContainerView getLayers();

  TableBackgroundView getViewport();

  TimeAxisView getSelection();

  TimeLineView createMode(boolean lock2, boolean zorder2);

  BarsTradesPainter getHistory();

  GhostLinesView getStatus();
}
