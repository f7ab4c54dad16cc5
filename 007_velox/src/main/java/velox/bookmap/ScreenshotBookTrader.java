package velox.bookmap;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.Timer;

import velox.ib.Book_Trader_CQG;

/**
 * The CQG desktop trader that also keeps the latest chart screenshot in screenshot.png. Once a
 * second it saves the frame of an open chart that has painted at least once (before that its time
 * axis has no time range to draw).
 */
public class ScreenshotBookTrader extends Book_Trader_CQG
{
    private final Timer timer = new Timer(1000, e -> saveScreenshot());

    public ScreenshotBookTrader() {
        super(true);
    }

    @Override
    public void setHost(BookMapFrame host) {
        super.setHost(host);
        timer.start();
    }

    final void saveScreenshot() {
        for (final OrderManager instrument : instruments.values()) {
            final ChartFrame chart = instrument.quote;
            if (chart != null && chart.isDisplayable() && chart.chartPanel.chart.ready) {
                try {
                    ImageIO.write(chart.chartPanel.chart.painter.getFramebufferImage(), "png",
                            new File(BuildInfo.userDir, "screenshot.png"));
                } catch (IOException e) {
                    Logger2.error("cannot save screenshot", e);
                }
                return;
            }
        }
    }
}
