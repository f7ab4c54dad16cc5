/*
 * Implements ChartApi by building a new Java2D layer on every call. Nothing is cached or shared
 * between calls, so each caller owns the layer it gets. Every argument goes unchanged to the
 * layer's constructor, and each method returns the interface the caller works with, not the
 * concrete class.
 */
package velox.bookmap;

import java.awt.Color;

import velox.opengl.painter.layers.swing.CurrentPricesLayerSwing;

/**
 * Builds the layers painted with Java2D by LayerPainter.
 */
public class SwingLayerFactory implements ChartApi {
  /**
   * The bar layer gets the scaling factors, the time window in milliseconds and the stroke width
   * exactly as passed.
   */
  @Override
  public BarColumnLayer createLayer(double maxFactor, double scaleFactor, long windowMillis, int strokeWidth) {
    return new VolumeBarsPainter(maxFactor, scaleFactor, windowMillis, strokeWidth);
  }

  @Override
  public BookDepthView createBookDepthView(Color color, int width) {
    return new BookDepthLine(color, width);
  }

  @Override
  public CellsBackgroundView createCellsBackground() {
    return new RowBars();
  }

  @Override
  public CellFrameView createCellFrame() {
    return new BorderRectangle();
  }

  @Override
  public CellTextView createCellText() {
    return new TextRow();
  }

  @Override
  public CobbView createCobbView(double minFill, double headroom) {
    return new VolumeHistogram(minFill, headroom);
  }

  @Override
  public CobnView createCobnView() {
    return new BufferedValueBars();
  }

  /**
   * Unlike the other layers, the price axis is the Swing variant from the painter's layers
   * package.
   */
  @Override
  public TextColumnLayer createPriceAxis() {
    return new CurrentPricesLayerSwing();
  }

  @Override
  public HeatMapView createHeatMap() {
    return new HeatmapLayer();
  }

  @Override
  public LastTradePriceView createLastTradePrice() {
    return new ValueLabelLayer();
  }

  @Override
  public LineView createLine() {
    return new LineLayer2();
  }

  @Override
  public NotesView createNotesView() {
    return new NotesLayer2();
  }

  /**
   * Trade dots are drawn by a MarkerLayer, which serves as the OrdersView.
   */
  @Override
  public OrdersView createTradeDots() {
    return new MarkerLayer();
  }

  @Override
  public SubpixelContainerView createContainer() {
    return new LayerGroup();
  }

  @Override
  public TableBackgroundView createBackground() {
    return new RowGridLayer();
  }

  @Override
  public TimeAxisView createTimeAxis() {
    return new TimeAxis();
  }

  @Override
  public TimeLineView createTimeLine(boolean isT1Visible, boolean isT2Visible) {
    return new BufferedOverlay(isT1Visible, isT2Visible);
  }

  @Override
  public BarsTradesPainter createVolumeChart() {
    return new BarsPanel();
  }

  @Override
  public GhostLinesView createGhostLines() {
    return new StyledLines();
  }
}
