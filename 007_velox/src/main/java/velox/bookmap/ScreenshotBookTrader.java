package velox.bookmap;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.swing.Timer;

import velox.ib.Book_Trader_CQG;

/**
 * The CQG desktop trader that also keeps the latest chart screenshot in screenshot.png. Once a
 * second it saves the frame that a chart painted since the last request (the "screenshot" system
 * property goes from "todo" to "done" there) and asks for the next one.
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
        final Properties properties = System.getProperties();
        if ("done".equals(properties.getProperty("screenshot"))) {
            try {
                ImageIO.write((BufferedImage) properties.get("screenshot-img"), "png",
                        new File(BuildInfo.userDir, "screenshot.png"));
            } catch (IOException e) {
                Logger2.error("cannot save screenshot", e);
            }
        }
        properties.setProperty("screenshot", "todo");
    }
}
