/*
 * Holds the chart colors as public static fields that are read and replaced across the
 * application. setColor maps the display names of the color settings rows onto these fields, so a
 * row name and the string compared here must match exactly, including case.
 */
package velox.bookmap;

import java.awt.Color;

public final class ColorScheme {
	/**
	 * Color(int) takes the low 24 bits as red, green and blue and ignores the top byte, so the
	 * 0xFF prefix has no effect; here red 0x19 = 25, green 0x73 = 115, blue 0x19 = 25.
	 */
	public static Color buyersColor = new Color(0xFF197319);
	public static Color sellersColor = new Color(0xFF8C1919);
	public static Color lastPriceColor = new Color(0xFFFF0000);
	public static Color textHighlightColor = new Color(0xFFFF0000);
	public static Color timeLineColor = new Color(0xFFCCCCCC);
	public static Color priceForegroundColor = new Color(0xFFCCCCCC);
	public static Color priceBackgroundColor = new Color(0xFF000000);
	public static Color timeAxisColor = new Color(0xFFCCCCCC);
	public static Color buyOrdersColor = new Color(0xFF04B1B1); // color for actual
															// buy orders
	public static Color sellOrdersColor = new Color(0xFFF603C0); // color for actual
															// sell orders
	
	public static Color orderQueueColor = new Color(0xFFFFFF33);
	public static Color maxSizeMarkColor = new Color(0xFFFFFFFF);
	public static Color buyTradesCirclesColor = new Color(0xFFFFFF00);
	public static Color sellTradesCirclesColor = new Color(0xFFFF0000);
    public static Color vwapLineColor = new Color(0xFFFFFFFF); // color for VWAP indicator

	/**
	 * These fixed colors have no branch in setColor, so no named row can change them.
	 */
	public static Color headerColor = new Color(122, 138, 152);
	public static Color blackColor = Color.BLACK;
	public static Color whiteColor = Color.WHITE;
	public static Color orangeColor = Color.ORANGE;

	public static void setColor(String colorName, Color color) {
		// A name that matches no branch is ignored without notice; a null name throws
		// NullPointerException from equals.
		if(colorName.equals("Buyers")) buyersColor = color;
		else if(colorName.equals("Sellers")) sellersColor = color;
		else if(colorName.equals("Last Price")) lastPriceColor = color;
		else if(colorName.equals("Text Highlight")) textHighlightColor = color;
		else if(colorName.equals("Time Line")) timeLineColor = color;
		else if(colorName.equals("Price Foreground")) priceForegroundColor = color;
		else if(colorName.equals("Price Background")) priceBackgroundColor = color;
		else if(colorName.equals("Time Axis")) timeAxisColor = color;
		else if(colorName.equals("Buy Orders")) buyOrdersColor = color;
		else if(colorName.equals("Sell Orders")) sellOrdersColor = color;
		else if(colorName.equals("Order Queue")) orderQueueColor = color;
		else if(colorName.equals("Max Size Mark")) maxSizeMarkColor = color;
		else if(colorName.equals("Buy Trades Circles")) buyTradesCirclesColor = color;
		else if(colorName.equals("Sell Trades Circles")) sellTradesCirclesColor = color;
		else if(colorName.equals("VWAP Line")) vwapLineColor = color;
	}
}
