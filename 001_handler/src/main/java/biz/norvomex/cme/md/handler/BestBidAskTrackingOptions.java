package biz.norvomex.cme.md.handler;

import biz.norvomex.util.ScaledDecimal;

import java.math.BigDecimal;

/**
 * Best bid and ask tracking options
 */
public class BestBidAskTrackingOptions
{
	/**
	 * Gets best bid and ask tracking parameter
	 * 
	 * @return Best bid and ask tracking parameter
	 */
	public BestBidAskTrackingParameter getBestBidAskTrackingParameters()
	{
		return trackingParameters;
	}

	/**
	 * Sets best bid and ask tracking parameter
	 * 
	 * @param value
	 *            Best bid and ask tracking parameter
	 */
	public void setBestBidAskTrackingParameters(BestBidAskTrackingParameter value)
	{
		trackingParameters = value;
	}

	private BestBidAskTrackingParameter trackingParameters;

	/**
	 * Gets price threshold for best bid and ask tracking as a fraction (percentage divided by 100)
	 * 
	 * @return Price threshold value
	 */
	public ScaledDecimal getPriceThreshold()
	{
		// A new ScaledDecimal is built on each call; the default is zero.
		return new ScaledDecimal(priceThresholdValue);
	}

	/**
	 * Package-private access to the stored fraction without building a ScaledDecimal.
	 */
	final BigDecimal getPriceThresholdValue()
	{
		return priceThresholdValue;
	}

	private BigDecimal priceThresholdValue;

	/**
	 * Sets price threshold for best bid and ask tracking in percentage. Absolute value of the specified price
	 * threshold is divided by 100
	 * 
	 * @param value
	 *            Price threshold value
	 */
	public void setPriceThreshold(ScaledDecimal value)
	{
		// Stored as a fraction, sign dropped: 5 and -5 both become 0.05. A null value throws
		// NullPointerException here.
		BigDecimal v = value.toBigDecimal();
		v = v.abs();
		v = BigDecimal.ZERO.max(v);
		// Dividing by 100 always terminates, so this unbounded divide cannot throw
		// ArithmeticException.
		priceThresholdValue = v.divide(hundred);
	}

	/**
	 * Gets quantity threshold for best bid and ask tracking as a fraction (percentage divided by 100)
	 * 
	 * @return Quantity threshold value
	 */
	public double getQuantityThreshold()
	{
		return quantityThreshold;
	}

	/**
	 * Sets quantity threshold for best bid and ask tracking in percentage. Absolute value of the specified quantity
	 * threshold is divided by 100
	 * 
	 * @param value
	 *            Quantity threshold value
	 */
	public void setQuantityThreshold(double value)
	{
		quantityThreshold = toFraction(value);
	}

	private double quantityThreshold;

	/**
	 * Gets orders count threshold for best bid and ask tracking as a fraction (percentage divided by 100)
	 * 
	 * @return Orders count threshold value
	 */
	public double getOrdersCountThreshold()
	{
		return ordersCountThreshold;
	}

	/**
	 * Sets orders count threshold for best bid and ask tracking in percentage. Absolute value of the specified orders
	 * count threshold is divided by 100
	 * 
	 * @param value
	 *            Orders count threshold value
	 */
	public void setOrdersCountThreshold(double value)
	{
		ordersCountThreshold = toFraction(value);
	}

	private double ordersCountThreshold;

	/**
	 * Converts percentage value to a fraction
	 * 
	 * @param v
	 *            Value in percentage format
	 * @return Absolute value divided by 100
	 */
	private static double toFraction(double v)
	{
		// Sign is dropped: 25 and -25 both give 0.25. NaN passes through unchanged.
		v = Math.max(0, Math.abs(v));
		return v / 100d;
	}

	private static final BigDecimal hundred = new BigDecimal("100.0");

	/**
	 * Defaults are no tracking and zero thresholds; the quantity and orders count thresholds keep
	 * the field default of zero.
	 */
	public BestBidAskTrackingOptions()
	{
		trackingParameters = BestBidAskTrackingParameter.NEITHER;
		priceThresholdValue = BigDecimal.ZERO;
	}

	@Override
	public String toString()
	{
		// %f accepts the BigDecimal directly. Fractions are printed, so a 5 percent price
		// threshold shows as 0.050000.
		return String.format(
				"BestBidAskTrackingOptions [BestBidAskTrackingParameter: %s, PriceThreshold: %f, "
						+ "QuantityThreshold: %f, OrdersCountThreshold: %f]", trackingParameters.toString(),
				priceThresholdValue, quantityThreshold, ordersCountThreshold);

	}

}
