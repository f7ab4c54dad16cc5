/*
 * Implements ChartApi by turning each create call into a new layer object from the painter layers
 * package. Constructor arguments are passed through unchanged. The factory keeps no state, so
 * every call yields a separate layer that the caller owns.
 */
package velox.bookmap;

import java.awt.Color;

import velox.opengl.painter.layers.BarAndTextColumnLayer;
import velox.opengl.painter.layers.BookDepthLayer;
import velox.opengl.painter.layers.CellFrameLayer;
import velox.opengl.painter.layers.CellTextLayer;
import velox.opengl.painter.layers.CellsBackgroundLayer;
import velox.opengl.painter.layers.CobbLayer;
import velox.opengl.painter.layers.CobnLayer;
import velox.opengl.painter.layers.CurrentPricesLayer;
import velox.opengl.painter.layers.GhostLinesLayer;
import velox.opengl.painter.layers.HeatMapLayer;
import velox.opengl.painter.layers.LastTradePriceLayer;
import velox.opengl.painter.layers.LineLayer;
import velox.opengl.painter.layers.NotesLayer;
import velox.opengl.painter.layers.OrdersLayer;
import velox.opengl.painter.layers.SubpixelContainerLayer;
import velox.opengl.painter.layers.TableBackgroundLayer;
import velox.opengl.painter.layers.TimeAxisLayer;
import velox.opengl.painter.layers.TimeLineLayer;
import velox.opengl.painter.layers.TradeCirclesLayer;

/**
 * Builds the layers drawn by the native painter (BookMapPainterGlCore).
 */
public class DefaultLayerFactory implements ChartApi {
  @Override
  public BarColumnLayer createLayer(double stepSize, double tickSize, long subtickMultiplier, int totalVolumeView) {
    // Step size, tick size, subtick multiplier and volume view mode go to the bar and text column
    // unchanged.
    return new BarAndTextColumnLayer(stepSize, tickSize, subtickMultiplier, totalVolumeView);
  }

  @Override
  public BookDepthView createBookDepthView(Color color, int width) {
    return new BookDepthLayer(color, width);
  }

  @Override
  public CellsBackgroundView createCellsBackground() {
    return new CellsBackgroundLayer();
  }

  @Override
  public CellFrameView createCellFrame() {
    return new CellFrameLayer();
  }

  @Override
  public CellTextView createCellText() {
    return new CellTextLayer();
  }

  @Override
  public CobbView createCobbView(double stepSize, double tickSize) {
    // The COB view gets the same step and tick sizes as the bar column, so both can share one
    // price grid.
    return new CobbLayer(stepSize, tickSize);
  }

  @Override
  public CobnView createCobnView() {
    return new CobnLayer();
  }

  @Override
  public TextColumnLayer createPriceAxis() {
    // The price axis is built from CurrentPricesLayer and returned as a plain TextColumnLayer.
    return new CurrentPricesLayer();
  }

  @Override
  public HeatMapView createHeatMap() {
    return new HeatMapLayer();
  }

  @Override
  public LastTradePriceView createLastTradePrice() {
    return new LastTradePriceLayer();
  }

  @Override
  public LineView createLine() {
    return new LineLayer();
  }

  @Override
  public NotesView createNotesView() {
    return new NotesLayer();
  }

  @Override
  public OrdersView createTradeDots() {
    // The trade dots view is backed by OrdersLayer.
    return new OrdersLayer();
  }

  @Override
  public SubpixelContainerView createContainer() {
    return new SubpixelContainerLayer();
  }

  @Override
  public TableBackgroundView createBackground() {
    return new TableBackgroundLayer();
  }

  @Override
  public TimeAxisView createTimeAxis() {
    return new TimeAxisLayer();
  }

  @Override
  public TimeLineView createTimeLine(boolean is24h, boolean isDate) {
    // The clock format flag and the date flag are forwarded as given.
    return new TimeLineLayer(is24h, isDate);
  }

  @Override
  public BarsTradesPainter createVolumeChart() {
    // The volume chart painter is TradeCirclesLayer.
    return new TradeCirclesLayer();
  }

  @Override
  public GhostLinesView createGhostLines() {
    return new GhostLinesLayer();
  }
}
