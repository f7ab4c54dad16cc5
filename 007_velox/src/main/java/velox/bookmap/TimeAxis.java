/*
 * Draws a time scale along the bottom of the chart for the nanosecond range given by setTimeRange.
 * paint derives a tick spacing from the nanoseconds covered by 160 pixels, snaps it to a round
 * value and picks a matching date pattern. It then draws ticks, centered labels and optional
 * dashed grid lines at multiples of that step. timeToX maps each time linearly onto the axis
 * width.
 */
package velox.bookmap;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import velox.opengl.painter.data.Alignment;

public class TimeAxis extends PositionedPainter implements TimeAxisView {
	/**
	 * Time per pixel (ns) from which on labels show milliseconds: 600 ms per 160 px, see paint.
	 */
	public static final long millisecondsResolution = 600L * 1000 * 1000 / 160;
	private TextRenderer textRenderer;
	private long timeStart;
	private long timeEnd;
	//
	private boolean inUtc = true;
	private boolean showGridLines = true;
	private Color color;
	private int scaleHeight;
	//
	@Override
	public final void setTextColor(Color color) {
		this.color = color;
	}
	@Override
	public void setInUtc(boolean inUtc) {
		this.inUtc = inUtc;
	}
	@Override
	public void setScaleHeight(int scaleHeight) {
		this.scaleHeight = scaleHeight;
	}
	@Override
	public void setShowGridLines(boolean showGridLines) {
		this.showGridLines = showGridLines;
	}
	@Override
	public void setTimeRange(long timeStart, long timeEnd) {
		this.timeStart = timeStart;
		this.timeEnd = timeEnd;
	}
	//
	private TimeAxis(int x, int y, int width, int height) {
		super(0, 0, 1, 1);
	}
	public TimeAxis() {
		this(0, 0, 1, 1);
	}
	//
	@Override
	protected final void initialize(Graphics2D graphics) {
		super.initialize(graphics);
		textRenderer = new TextRenderer(graphics);
	}
	@Override
	public final void dispose() {
	}
	@Override
	public final void paint(Dimension size, Graphics2D graphics) {
		int baseY = size.height - this.y;
		if(!visible) {
			return;
		}
		super.paint(size, graphics);
		assert timeStart < this.timeEnd;
		{
			graphics.setColor(Color.BLACK);
			graphics.setStroke(new BasicStroke(1));
			graphics.fillRect(this.x, baseY - this.scaleHeight, this.width, this.scaleHeight);
			graphics.setColor(color);
		}
		String format = null;
		// Nanoseconds per 160 pixels: a 1 s range on an 800 px axis gives 1e9 * 160 / 800 = 2e8,
		// which the HH:mm:ss.SSS branch turns into 200 ms, so labels fall 160 px apart.
		long step = (this.timeEnd - this.timeStart) * 160 / this.width;
		if(step <= 500) {
			// Quoted placeholders pass through SimpleDateFormat unchanged and are replaced with
			// sub-second digits in the label loop.
			format = "ss.'#NANOSECON'";
			// Rounds step up to the next of 1, 2, 5, 10, 25, 50, 100, 250 or 500 ns.
			if     (step > 250) step = 500;
			else if(step > 100) step = 250;
			else if(step > 50 ) step = 100;
			else if(step > 25 ) step = 50;
			else if(step > 10 ) step = 25;
			else if(step > 5  ) step = 10;
			else if(step > 2  ) step = 5;
			else if(step > 1  ) step = 2;
			else step = 1;
		}
		else if(step <= 500*1000) {
			format = "mm:ss.'#MICROS'";
			if     (step > 250*1000) step = 500*1000;
			else if(step > 100*1000) step = 250*1000;
			else if(step > 50*1000 ) step = 100*1000;
			else if(step > 25*1000 ) step = 50*1000;
			else if(step > 10*1000 ) step = 25*1000;
			else if(step > 5*1000  ) step = 10*1000;
			else if(step > 2500    ) step = 5*1000;
			else if(step > 1*1000  ) step = 2500;
			else step = 1*1000;
		}
		else if(step <= 600*1000*1000) {
			format = "HH:mm:ss.SSS";
			if     (step > 250*1000*1000) step = 500*1000*1000;
			else if(step > 100*1000*1000) step = 200*1000*1000;
			else if(step > 50*1000*1000 ) step = 100*1000*1000;
			else if(step > 30*1000*1000 ) step = 50*1000*1000;
			else if(step > 10*1000*1000 ) step = 30*1000*1000;
			else if(step > 5*1000*1000  ) step = 10*1000*1000;
			else if(step > 2*1000*1000  ) step = 5*1000*1000;
			else if(step > 1*1000*1000  ) step = 2*1000*1000;
			else step = 1*1000*1000;
		}
		else if(step > 600*1000*1000 && step <= 40L*1000*1000*1000) {
			format = "HH:mm:ss";
			// Thresholds here sit between ladder values, so step can move down as well as up, e.g.
			// 11 s becomes 10 s and 13 s becomes 15 s.
			if     (step >= 17L*1000*1000*1000) step = 30L*1000*1000*1000;
			else if(step >= 12L*1000*1000*1000) step = 15L*1000*1000*1000;
			else if(step >= 5500L*1000*1000   ) step = 10L*1000*1000*1000;
			else if(step >= 2300L*1000*1000   ) step = 5L*1000*1000*1000;
			else if(step >= 1300*1000*1000    ) step = 2*1000*1000*1000;
			else step = 1*1000*1000*1000;
		}
		else if(step > 40*1000*1000*1000L && step <= 30*60*1000*1000*1000L) {
			format = "HH:mm";
			if     (step >= 1000L*1000*1000*1000) step = 30*60*1000*1000*1000L;
			else if(step >= 350L*1000*1000*1000 ) step = 15*60*1000*1000*1000L;
			else if(step >= 130*1000*1000*1000L ) step = 5*60*1000*1000*1000L;
			else if(step >= 70*1000*1000*1000L  ) step = 2*60*1000*1000*1000L;
			else step = 1*60*1000*1000*1000L;
		}
		else if(step > 30*60*1000*1000*1000L && step <= 50L*1000*1000*1000*1000) {
			format = "dd MMM HH:00";
			if     (step >= 25L*1000*1000*1000*1000) step = 12L*3600*1000*1000*1000;
			else if(step >= 11L*1000*1000*1000*1000) step = 6L*3600*1000*1000*1000;
			else if(step >= 4L*1000*1000*1000*1000 ) step = 3L*3600*1000*1000*1000;
			else                                     step = 1L*3600*1000*1000*1000;
		}
		else if(step > 50L*1000*1000*1000*1000 && step <= 7L*24*3600*1000*1000*1000L) {
			// In this branch and the next, step is kept as computed and only the pattern changes.
			format = "dd MMM HH:00";
		}
		else if(step > 7L*24*3600*1000*1000*1000L) {
			format = "dd MMM yyyy";
		}
		ScaleStep step1 = new ScaleStep();
		step1.format = format;
		step1.step = step;
		step = step1.step;
		// Draw time scale
		textRenderer.configure(graphics, 15, Alignment.center);
		// Starts at the last multiple of step at or before timeStart and runs one step past
		// timeEnd so both edges get ticks; 10 px marks sit at half steps, 5 px marks at the
		// labelled steps.
		for(long time = timeStart - timeStart % step; time <= timeEnd + step; time += step) {
			{
				int x1 = timeToX(time + step/2);
				graphics.drawLine(x1, baseY, x1, baseY - 10);
			}
			{
				int x1 = timeToX(time);
				graphics.drawLine(x1, baseY, x1, baseY - 5);
			}
		}
		for(long time = timeStart - timeStart % step; time <= timeEnd + step; time += step) {
			int x1 = timeToX(time);
			//
			format = step1.format;
			//
			SimpleDateFormat formatter = new SimpleDateFormat(format);
			if(inUtc) {
				// Without this the formatter uses the JVM's default time zone.
				formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			}
			// Nanoseconds become milliseconds for Date; the placeholders then get microseconds
			// within the second (time / 1000 % 1000000) or nanoseconds within the second.
			String text = formatter.format(new Date(time/1000000));
			text = text.replace("#MICROS", Long.toString(time/1000%1000000));
			text = text.replace("#NANOSECON", Long.toString(time%1000000000));
			int textWidth = textRenderer.measureTextWidth(graphics, text);
			// Centers the label on its tick.
			int x = x1 - textWidth / 2;
			//
			textRenderer.drawText(graphics, text,
					x, baseY - 5 - 15,
					textWidth, 15);
		}
		//
		if(showGridLines) {
			float lineWidth = 1;
			float dash[] = {3, 13};
			// Dashes are 3 px on and 13 px off, starting 5 px into the pattern; the default stroke
			// is restored after the loop.
			graphics.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL, 0, dash, 5));
			for(long time = timeStart - timeStart % step; time <= timeEnd + step; time += step) {
				int x1 = timeToX(time);
				graphics.drawLine(x1, this.height - this.y - this.scaleHeight - 1, x1, this.y - 1);
			}
			graphics.setStroke(new BasicStroke());
		}
	}
	//
	private int timeToX(long time) {
		// Linear map: with width 800 over 0..1e9 ns, time 5e8 lands at x + 400.
		return this.x + (int)((time - timeStart) * this.width / (timeEnd - timeStart));
	}
}
