/*
 * Status bar with an info label on the left and, on the right, labels saying whether data is live
 * or replayed and whether trading is real or simulated, plus two scaled logos in demo builds.
 * showTrade formats a TradeEvent into the info label's text. It also keeps the date, time, trade
 * and volume parts in public string fields.
 */
package velox.bookmap;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import velox.opengl.painter.layers.TimeAxisLayer;

public final class StatusPanel extends JPanel
{
    /**
     * The four texts are set by showTrade and keep their old values when it is passed null.
     */
    public String dateText = "";
    public String timeText = "";
    public String instrumentText = "";
    public String volumeText = "";
    private SimpleDateFormat dateFormat;
    private DecimalFormat volumeFormat = new DecimalFormat();
    private BoldLabel infoButton;
    private StatusPanel2 modeLabels = new StatusPanel2();
    /**
     * Green marks live data or real trading; red marks replayed data or simulated trading.
     */
    private static final Color greenColor;
    private static final Color redColor;

    public StatusPanel(boolean liveData, boolean realTrading) {
        new JLabel().getForeground();
        // The display_live_real setting equal to "1" forces both labels to show Live and Real,
        // whatever was passed.
        liveData |= "1".equals(AppSettings.getGeneral2("display_live_real"));
        realTrading |= "1".equals(AppSettings.getGeneral2("display_live_real"));
        this.modeLabels.dataLabel.setText("Data: " + (liveData ? "Live" : "Replayed"));
        this.modeLabels.tradingLabel.setText("Trading: " + (realTrading ? "Real" : "Simulated") + "  ");
        this.modeLabels.dataLabel.setForeground(liveData ? greenColor : redColor);
        this.modeLabels.tradingLabel.setForeground(realTrading ? greenColor : redColor);
        this.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0));
        ImageIcon infoIcon = null;

        try {
            // If the icon cannot be loaded, the error is logged and the label is built with a null
            // icon.
            infoIcon = new ImageIcon(this.getClass().getClassLoader().getResource("resources/icons/get_info_16.png"));
        } catch (Exception e) {
            Logger2.error("can't load orders icons", e);
        }

        this.infoButton = new BoldLabel(infoIcon);
        this.setLayout(new BorderLayout());
        this.add(this.infoButton, "West");
        JPanel rightPanel = new JPanel(new BorderLayout(50, 0));
        if (BuildInfo.demo) {
            try {
                JPanel logoPanel = new JPanel(new BorderLayout(5, 0));
                ImageIcon logoIcon = new ImageIcon(this.getClass().getClassLoader().getResource("resources/icons/rithmic-logo-black.png"));
                Image image = logoIcon.getImage();
                // Both logos are scaled to 16 pixels high with hint 4, Image.SCALE_SMOOTH; a
                // failure skips only the logos.
                Image scaled = image.getScaledInstance(267, 16, 4);
                ImageIcon scaledIcon = new ImageIcon(scaled);
                logoPanel.add(new JLabel(scaledIcon), "West");
                logoIcon = new ImageIcon(this.getClass().getClassLoader().getResource("resources/icons/powered-by-omne.png"));
                image = logoIcon.getImage();
                scaled = image.getScaledInstance(136, 16, 4);
                scaledIcon = new ImageIcon(scaled);
                logoPanel.add(new JLabel(scaledIcon), "East");
                rightPanel.add(logoPanel, "West");
            } catch (Exception e) {
                Logger2.error("can't load orders icons", e);
            }
        }

        rightPanel.add(this.modeLabels, "East");
        this.add(rightPanel, "East");
        // The pattern has no time zone; showTrade sets the zone on each call and appends its name
        // separately.
        this.dateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss.SSS", Locale.ENGLISH);
        // Average prices print with up to 8 decimals, no trailing zeros and no grouping, for
        // example 1234.5.
        this.volumeFormat.setMinimumFractionDigits(0);
        this.volumeFormat.setMaximumFractionDigits(8);
        this.volumeFormat.setGroupingUsed(false);
    }

    public final void showTrade(TradeEvent trade) {
        String text;
        if (trade == null) {
            text = "";
        } else {
            TimeZone zone = trade.localTime ? TimeZone.getDefault() : TimeZone.getTimeZone("UTC");
            this.dateFormat.setTimeZone(zone);
            StringBuilder builder = new StringBuilder();
            // Dividing nanoseconds by 1000000 gives the epoch milliseconds the formatter expects.
            String dateTime = this.dateFormat.format(trade.timestamp / 1000000L);
            // timestamps are in nanoseconds: append micro- and nanosecond digits at fine time scales
            // The drawing time axis decides from which time scale on milliseconds show.
            if (trade.timeScale <= (BookMapCanvas.isSwingRendering() ? TimeAxis.millisecondsResolution
                    : TimeAxisLayer.millisecondsResolution)) {
                // Example: a timestamp of 1234567891 ns adds .567.891, the microsecond and
                // nanosecond digits below the millisecond.
                dateTime = dateTime + String.format(".%03d.%03d", trade.timestamp % 1000000L / 1000L, trade.timestamp % 1000L);
            }

            // getDisplayName with style 0, TimeZone.SHORT, appends a short name such as UTC.
            dateTime = dateTime + " " + zone.getDisplayName(false, 0, Locale.ENGLISH);
            builder.append(dateTime);
            // Splitting on spaces relies on the date, time and zone name having no spaces of their
            // own: parts[0] is the date, parts[1] the time and parts[2] the zone.
            String[] parts = dateTime.split(" ");
            this.dateText = parts[0] + " " + parts[2];
            this.timeText = parts[1];
            this.instrumentText = trade.side + " " + trade.quantity + " at " + trade.price;
            builder.append("     ").append(this.instrumentText);
            this.volumeText = "";
            // The volume part is shown only for a nonzero volume.
            if (trade.volume != 0) {
                this.volumeText = this.volumeText + "Volume: " + trade.volume + " at " + this.volumeFormat.format(trade.averagePrice);
                builder.append("  ").append(this.volumeText);
            }

            text = builder.toString();
        }

        this.infoButton.setText(text);
    }

    @Override
    public final Dimension getMaximumSize() {
        Dimension size = this.getPreferredSize();
        // Unbounded width with preferred height lets a layout stretch the bar across but not down.
        size.width = 2147483647;
        return size;
    }

    static {
        greenColor = new Color(25, 115, 25);
        redColor = new Color(140, 25, 25);
    }
}
