/*
 * A Swing ChartRenderer that draws an ordered list of layers onto a canvas through a two-buffer
 * BufferStrategy. attach must run before paint2 or getFramebufferImage, because both use the
 * canvas and buffer strategy it stores. Each frame installs this painter's RenderSettings as the
 * shared current settings and clears the area to black. It then paints the layers in the order
 * they were added, so later layers draw on top.
 */
package velox.bookmap;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferStrategy;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * Class that contains all the layer structure and paints it to the canvas
 */
public class LayerPainter implements ChartRenderer {
	
	private final RenderSettings renderState = new RenderSettings();
	
	private final ArrayList<PositionedPainter> layers = new ArrayList<>();
	private Canvas canvas;
	private BufferStrategy bufferStrategy;

	@Override
	public void attach(Canvas canvas) {
		canvas.createBufferStrategy(2);
		this.bufferStrategy = canvas.getBufferStrategy();
		this.canvas = canvas;
	}

	/**
	 * Dispose all of the layers
	 */
	@Override
	public final void repaint() {
		for (final PositionedPainter layer : this.layers) {
			layer.dispose();
		}
	}

	@Override
	public final void paint2(Canvas source, Graphics systemGraphics) {
		// The Graphics passed in by AWT is not used; drawing goes to the back buffer, which show
		// then makes visible.
		Graphics2D graphics = (Graphics2D) this.bufferStrategy.getDrawGraphics();
		drawLayers(graphics, source.getSize());
		graphics.dispose();
		bufferStrategy.show();
	}

	private void drawLayers(Graphics2D graphics, final Dimension boundaries) {
		// Layers and GridLayout2 read RenderSettings.getCurrent(), so setting it first makes them
		// see this painter's rowPadding value.
		RenderSettings.current = this.renderState;
		
		// Clear the canvas
		graphics.setColor(Color.BLACK);
		graphics.fillRect(0, 0, boundaries.width, boundaries.height);

		for (final PositionedPainter layer : this.layers) {
			layer.paint(boundaries, graphics);
		}
	}
	
	@Override
	public void addTopLayer(PositionableLayer positionableLayer) {
		PositionedPainter layer = (PositionedPainter) positionableLayer;
		assert (layer != null);
		this.layers.add(layer);
	}
	
	@Override
	public void removeAndDisposeLayer(PositionableLayer positionableLayer) {
		PositionedPainter layer = (PositionedPainter) positionableLayer;
		assert (layer != null);
		// A layer that was never added is still disposed.
		this.layers.remove((PositionedPainter) positionableLayer);
		layer.dispose();
	}
	
	@Override
	public boolean isCovered() {
		return false;
	}

	@Override
	public void setRowPadding(boolean rowPadding) {
		this.renderState.rowPadding = rowPadding;
	}
	
	@Override
	public BufferedImage getFramebufferImage() {
		
		// Renders an offscreen ARGB copy of the frame at the canvas size, through the same
		// drawLayers path used on screen.
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = image.createGraphics();
		
		drawLayers(graphics, new Dimension(width, height));
		graphics.dispose();
		
		return image;
	}
	
	@Override
	public final ChartApi getContext() {
		// Each call returns a new factory.
		return new SwingLayerFactory();
	}
}
