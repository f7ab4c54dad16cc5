package velox.bookmap;

import java.awt.Color;
import java.awt.GridLayout;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Shows an appropriate color picker row for each color that can be changed.
 */
final class ColorSettingsPanel extends JPanel {
	ColorPickerRow[] rows;
	Stoppable settings;
	
	ColorSettingsPanel(Stoppable settings) {
		this.settings = settings;
		// There are fifteen grid rows, one per entry in rows. A new color needs a row here, a
		// count change and a branch in ColorScheme.setColor.
		setLayout(new GridLayout(15, 1, 5, 10));
		rows = new ColorPickerRow[] {
				new ColorPickerRow("Buyers", ColorScheme.buyersColor, settings),
                new ColorPickerRow("Sellers", ColorScheme.sellersColor, settings),
                new ColorPickerRow("Last Price", ColorScheme.lastPriceColor, settings),
                new ColorPickerRow("Text Highlight", ColorScheme.textHighlightColor, settings),
                new ColorPickerRow("Time Line", ColorScheme.timeLineColor, settings),
                new ColorPickerRow("Price Foreground", ColorScheme.priceForegroundColor, settings),
                new ColorPickerRow("Price Background", ColorScheme.priceBackgroundColor, settings),
                new ColorPickerRow("Time Axis", ColorScheme.timeAxisColor, settings),
                new ColorPickerRow("Buy Orders", ColorScheme.buyOrdersColor, settings),
                new ColorPickerRow("Sell Orders", ColorScheme.sellOrdersColor, settings),
                new ColorPickerRow("Order Queue", ColorScheme.orderQueueColor, settings),
                new ColorPickerRow("Max Size Mark", ColorScheme.maxSizeMarkColor, settings),
                new ColorPickerRow("Buy Trades Circles", ColorScheme.buyTradesCirclesColor, settings),
                new ColorPickerRow("Sell Trades Circles", ColorScheme.sellTradesCirclesColor, settings),
                new ColorPickerRow("VWAP Line", ColorScheme.vwapLineColor, settings),
		};
		
		// Load last used color configuration
		final File colorFile = new File("current-colors.bcf");
		// A missing file keeps the defaults, and a read error is ignored.
		if (colorFile.exists()) {
			try {
				this.load(colorFile);
			} catch (final IOException ex) {}
		}
		
		for (final ColorPickerRow row : rows) {
			this.add(row);
		}
		this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	}
	
	/**
	 * Save current configuration (this being ColorSettingsPanel)
	 * @param file file in which to save the current configuration.
	 * @throws IOException thrown if any error occurs.
	 */
	void save(File file) throws IOException {
		// Each color is stored as the signed decimal of getRGB. For example, opaque 0xFF197319 is
		// written as -15109351.
		final Properties colorProperties = new SortedProperties();
		for (final ColorPickerRow row : rows) {
			// Properties.store escapes spaces in keys such as "Last Price", and load reverses
			// this.
			colorProperties.setProperty(row.colorName, "" + row.color.getRGB());
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			colorProperties.store(out, "");
		}
	}
	
	/**
	 * Load (and then apply) settings from an existing configuration file.
	 * @param file file to retrieve the configuration from.
	 * @throws IOException thrown if the file is neither there nor readable.
	 */
	void load(File file) throws IOException {
		// Values are parsed as decimal int, the format save writes. A non-numeric value throws
		// NumberFormatException, not IOException, and rows already set keep their new color.
		// settings.stop() runs even when nothing changed.
		final Properties colorProperties = new Properties();
		try (FileInputStream in = new FileInputStream(file)) {
			colorProperties.load(in);
		}
		for (final ColorPickerRow row : rows) {
			// colors missing from the file are skipped
			final String colorValue = colorProperties.getProperty(row.colorName);
			if (colorValue != null) {
				final int color = Integer.parseInt(colorValue);
				row.setColor(new Color(color), false);
			}
		}
		settings.stop();
	}
}
