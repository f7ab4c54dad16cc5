/*
 * Implements ChartRenderer by delegating painting, layers and framebuffer reads to native methods
 * while the Java side applies settings. Loading the class calls initFieldId and then applies
 * subpixel_smoothing. Each paint and repaint logs native memory usage when opengl_log_memory_usage
 * is "1". The first paint seen with gpu_acceleration_note_shown unset starts a GpuInfoNotifier
 * thread.
 */
package velox.opengl.painter;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

import velox.bookmap.AppSettings;
import velox.bookmap.ChartApi;
import velox.bookmap.ChartRenderer;
import velox.bookmap.DefaultLayerFactory;
import velox.bookmap.GpuInfoNotifier;
import velox.bookmap.Logger2;
import velox.bookmap.PositionableLayer;

public class BookMapPainterGlCore implements ChartRenderer
{
	@SuppressWarnings("unused")
	protected long thisPtr = 0;


	private static native void initFieldId();
	static
	{
		initFieldId();

		final String subpixelSmoothingEnabled = AppSettings.getGeneral2("subpixel_smoothing");
		// A missing setting counts as enabled, and only a value other than "1", e.g. "0", disables
		// shaders; setSubpixelSmoothing writes the result back, so a missing setting becomes "1".
		final boolean enabled = subpixelSmoothingEnabled == null || "1".equals(subpixelSmoothingEnabled);
		setSubpixelSmoothing(enabled);
	}

	@Override
	public final void repaint()
	{
		// Nothing is drawn here; native state is disposed and memory usage may be logged.
		disposeNative();
		logMemoryUsage();
	}

	@Override
	public final void paint2(final Canvas canvas, Graphics graphics)
	{
		paintNative(canvas, graphics);

		if (!"1".equals(AppSettings.getGeneral2("gpu_acceleration_note_shown")))
		{
			// The flag is stored before the thread starts, so later paints skip the notifier.
			AppSettings.setGeneral("gpu_acceleration_note_shown", "1");

			new Thread(new GpuInfoNotifier(this), "GPU acceleration info message").start();
		}

		logMemoryUsage();
	}

	private native void paintNative(Canvas canvas, Graphics g);

	@Override
	public native void attach(Canvas canvas);

	public native void disposeNative();

	@Override
	public native void addTopLayer(PositionableLayer layer);

	@Override
	public native void removeAndDisposeLayer(PositionableLayer layer);

	@Override
	public native boolean isCovered();

	@Override
	public native void setRowPadding(boolean yes);

	@Override
	public native BufferedImage getFramebufferImage();

	protected BufferedImage makeBufferedImage(int width, int height, int[] pixels)
	{
		BufferedImage b = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		int[] pix = ((DataBufferInt) b.getRaster().getDataBuffer()).getData();
		// pixels may hold at most width times height ints, or arraycopy throws
		// IndexOutOfBoundsException; any remaining pixels stay zero.
		System.arraycopy(pixels, 0, pix, 0, pixels.length);
		return b;
	}

	public static void setSubpixelSmoothing(boolean enabled)
	{
		AppSettings.setGeneral("subpixel_smoothing", enabled? "1" : "0");
		Logger2.info(enabled? "Enabling shaders" : "Disabling shaders");
		setEnableShadersNative(enabled);
	}

	private static native void setEnableShadersNative(boolean enabled);

	public static native boolean getEnableShaders();

	private static void logMemoryUsage()
	{
		final String enabledString = AppSettings.getGeneral2("opengl_log_memory_usage");
		if ("1".equals(enabledString))
		{
			final String result = getMemoryUsage();
			// An empty native report is not logged.
			if (!result.isEmpty())
			{
				Logger2.info(result);
			}
		}
	}

	private static synchronized native String getMemoryUsage();

	@Override
	public final ChartApi getContext() {
		return new DefaultLayerFactory();
	}
}
