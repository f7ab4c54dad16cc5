/*
 * An AWT canvas that hosts the chart renderer, picking the Swing LayerPainter or the OpenGL
 * painter from the stored "swing_rendering" setting when it is built. A CanvasState field drives
 * its lifecycle. addNotify attaches the painter and moves the state from CREATED to ATTACHED,
 * paint draws only while ATTACHED, and removeNotify moves the state to DEAD. If painting throws
 * OpenGlSupportException, the canvas enters ERROR, turns Swing rendering on in the settings, warns
 * the user and asks the host to refresh its windows.
 */
package velox.bookmap;

import java.awt.Canvas;
import java.awt.Graphics;

import javax.swing.JOptionPane;

import velox.opengl.painter.BookMapPainterGlCore;
import velox.opengl.painter.exception.OpenGlSupportException;

/**
 * Class representing a canvas for painting
 *
 */
public class BookMapCanvas extends Canvas {

	private CanvasState state = CanvasState.CREATED;
	private AppModel host;
	public ChartRenderer painter;
	/**
	 * Collects frame counts from paint and passes a frame rate to FpsLogger at the end of each
	 * 10000 ms window.
	 */
	private FpsCounter fpsCounter = new FpsCounter(10000, new FpsLogger(this));

	public BookMapCanvas(AppModel host) {
		this.host = host;
		// The choice is fixed for this instance, so a later change to the setting only affects
		// canvases built afterwards.
		this.painter = (isSwingRendering() ? new LayerPainter() : new BookMapPainterGlCore());
	}

	public final boolean isAttached() {
		return state == CanvasState.ATTACHED ? true : false;
	}

	@Override
	public void paint(Graphics g) {
		if (this.state == CanvasState.ATTACHED) {
			try {
				this.painter.paint2(this, g);
			} catch (OpenGlSupportException ex) {
				this.state = CanvasState.ERROR;
				// The dialog appears only when GPU mode was active. A failure under Swing
				// rendering just leaves the state at ERROR, and later paint calls draw nothing.
				if (!isSwingRendering()) {
					setSwingRendering(true);
					JOptionPane.showMessageDialog(null,
							"OrderLens failed to enable GPU acceleration. " + "GPU acceleration will be disabled.\n\n"
									+ ex.getMessage(),
							"GPU acceleration failed", JOptionPane.WARNING_MESSAGE);

					this.host.refreshWindows();
				}
			}
			// Runs after the catch, so a failed frame is still counted.
			this.fpsCounter.onFrame();
		}
	}

	@Override
	public void update(Graphics g) {
		// Routes repaints straight to paint, skipping the default update's background clear before
		// painting.
		this.paint(g);
	}

	@Override
	public void addNotify() {
		super.addNotify();

		// The canvas can be attached only once. A removed canvas is DEAD, so adding it again
		// throws.
		if (this.state == CanvasState.CREATED) {
			this.painter.attach(this);
			this.state = CanvasState.ATTACHED;
		} else {
			throw new IllegalStateException(
					"It's only OK to attach this component when it's CREATED, " + "but now it's " + this.state);
		}
	}

	@Override
	public void removeNotify() {
		if (this.state == CanvasState.ATTACHED) {
			// For LayerPainter this call is the teardown, because its repaint disposes every
			// layer.
			this.painter.repaint();
			this.state = CanvasState.DEAD;
		} else if (this.state == CanvasState.DEAD) {

			// nop
		} else if (this.state == CanvasState.ERROR) {
			Logger2.warn("Disposing BookMapPainter in ERROR state - this might lead to resource leak");
			this.state = CanvasState.DEAD;
		} else {
			throw new IllegalStateException(
					"It's only OK to remove this component when it's ATTACHED (or ERROR, but that's bad), "
							+ "but now it's " + this.state);
		}

		super.removeNotify();
	}

	public final void addLayer(PositionableLayer layer) {
		this.painter.addTopLayer(layer);
	}

	public final ChartApi createRenderTarget() {
		return this.painter.getContext();
	}

	public static void setSwingRendering(boolean enabled) {
		AppSettings.setGeneral("swing_rendering", enabled ? "1" : "0");
	}

	public static boolean isSwingRendering() {
		return "1".equals(AppSettings.getGeneral2("swing_rendering"));
	}

}
