/*
 * Contract for a renderer that is attached to an AWT Canvas. It paints a stack of positionable
 * layers, added with addTopLayer and removed with removeAndDisposeLayer. It also exposes its
 * ChartApi factory and its frame buffer image.
 */
package velox.bookmap;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

public interface ChartRenderer {
  void attach(Canvas canvas);

  void repaint();

  void paint2(Canvas canvas, Graphics g);

  void addTopLayer(PositionableLayer view);

  void removeAndDisposeLayer(PositionableLayer view);

  boolean isCovered();

  void setRowPadding(boolean enabled);

  BufferedImage getFramebufferImage();

  ChartApi getContext();
}
