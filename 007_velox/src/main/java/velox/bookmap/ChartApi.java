/*
 * Factory for the drawable pieces of a chart: the layers, the axes, the heat map, lines, notes,
 * trade dots and a container. A ChartRenderer exposes one through getContext. Most methods take no
 * arguments, and callers configure the returned object afterwards.
 */
package velox.bookmap;

import java.awt.Color;

/**
 * Entry point for chart views. Each create method builds a new layer from the given values.
 */
public interface ChartApi {
  /**
   * The x and y values come before the two trailing arguments, whose meaning is decided by the
   * implementation.
   */
  BarColumnLayer createLayer(double x, double y, long lock2, int zorder2);

  BookDepthView createBookDepthView(Color color, int width);

  CellsBackgroundView createCellsBackground();

  CellFrameView createCellFrame();

  CellTextView createCellText();

  /**
   * Takes the height first and the width second, which is the reverse of the x and y order used by
   * createLayer.
   */
  CobbView createCobbView(double yHeight, double xWidth);

  CobnView createCobnView();

  TextColumnLayer createPriceAxis();

  HeatMapView createHeatMap();

  LastTradePriceView createLastTradePrice();

  LineView createLine();

  NotesView createNotesView();

  OrdersView createTradeDots();

  SubpixelContainerView createContainer();

  TableBackgroundView createBackground();

  TimeAxisView createTimeAxis();

  TimeLineView createTimeLine(boolean lock2, boolean zorder2);

  BarsTradesPainter createVolumeChart();

  GhostLinesView createGhostLines();
}
